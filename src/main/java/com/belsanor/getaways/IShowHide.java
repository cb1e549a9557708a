/*
 * Callback contract for showing or hiding something identified by an integer position.
 */
package com.belsanor.getaways;

public interface IShowHide {
	void show(int position);
	void hide(int position);
}
