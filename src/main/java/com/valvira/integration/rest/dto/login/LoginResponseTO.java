/*
 * Holds the data a login call returns: saved addresses, one contact, phones, memberships and saved
 * credit cards, on top of the shared response fields from AbstractResponseTO. The four list
 * getters create an empty ArrayList the first time they are called while the field is null.
 * Callers therefore never get null from a list getter and can add entries to the returned list
 * directly. Only the contact has a setter.
 */
package com.valvira.integration.rest.dto.login;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.common.Address;
import com.valvira.integration.rest.dto.common.Contact;
import com.valvira.integration.rest.dto.common.CreditCardView;
import com.valvira.integration.rest.dto.common.Membership;
import com.valvira.integration.rest.dto.common.Telephone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginResponseTO extends AbstractResponseTO implements Serializable
{
    /**
     * A fixed id keeps serialized instances readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -5336819762782965360L;

    /**
      * Constructor.
      */
     public LoginResponseTO()
     {
          // empty
     }

     /**
      * The list fields have no setters; they are filled through the lists the getters return, or
      * by code that writes these protected fields directly.
      */
     protected List<Address> addresses;
     protected Contact contact;
     protected List<Telephone> phones;
     protected List<Membership> memberships;
     protected List<CreditCardView> savedCreditCards;

     public List<Address> getAddresses()
     {
          // Creating the list lazily means a response whose list was never set still yields an
          // empty, modifiable list instead of null.
          if (addresses == null)
          {
               addresses = new ArrayList<Address>();
          }
          return addresses;
     }
     
     public List<Telephone> getPhones()
     {
          if (phones == null)
          {
               phones = new ArrayList<Telephone>();
          }
          return phones;
     }
          
     public List<Membership> getMemberships()
     {
          if (memberships == null)
          {
               memberships = new ArrayList<Membership>();
          }
          return memberships;
     }

     public List<CreditCardView> getSavedCreditCards()
     {
          if (savedCreditCards == null)
          {
               savedCreditCards = new ArrayList<CreditCardView>();
          }
          return savedCreditCards;
     }

     /**
      * Unlike the lists, the contact has no default and stays null until set.
      */
     public Contact getContact()
     {
          return contact;
     }

     public void setContact(Contact value)
     {
          this.contact = value;
     }
}
