/*
 * Counts down the hold on a unit and releases it when time runs out. startCountDown records the
 * activity and hold, clears the auto-release flag and starts; each tick stores the remaining time
 * and passes it to a registered display. On finish, if an activity and hold are still set, the
 * activity is asked to release the unit and the flag is set. Both finishing and cancelling close
 * the display when it is an ActivityBook.
 */
package com.belsanor.android.util;

import android.os.CountDownTimer;

import com.valvira.integration.rest.dto.common.Hold;
import com.belsanor.getaways.ActivityBook;
import com.belsanor.getaways.GetawayBaseActivity;

public class HoldUnitTimeoutCountDownTimer extends CountDownTimer{

    /**
     * Starts at the full 1,080,000 ms, so readers before the first tick see the whole hold time.
     */
    private long millisUntilFinished = Constants.HOLDUNIT_TIMEOUT_MILLIS;
    private UpdateTextUI actvitiyShowingHoldUnitCountDown;
    private GetawayBaseActivity currentActivity;
    private Hold hold;
    private boolean isAutoReleased;
    private boolean released;

    public HoldUnitTimeoutCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public boolean isReleased() {
        return released;
    }

    public void setReleased(boolean released) {
        this.released = released;
    }

    public boolean isAutoReleased() {
        return isAutoReleased;
    }

    public void setAutoReleased(boolean isAutoReleased) {
        this.isAutoReleased = isAutoReleased;
    }

    public Hold getHold() {
        return hold;
    }

    public void setHold(Hold hold) {
        this.hold = hold;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        setMillisUntilFinished(millisUntilFinished);
        // Ticks are still stored when no display is registered; only the screen update is skipped.
        if(actvitiyShowingHoldUnitCountDown != null)
            actvitiyShowingHoldUnitCountDown.updateTvHoldCountDown(millisUntilFinished);

    }

    public long getMillisUntilFinished() {
        return millisUntilFinished;
    }

    public void setMillisUntilFinished(long millisUntilFinished) {
        this.millisUntilFinished = millisUntilFinished;
    }

    public void setActvitiyShowingHoldUnitCountDown(UpdateTextUI actvitiyShowingHoldUnitCountDown) {
        this.actvitiyShowingHoldUnitCountDown = actvitiyShowingHoldUnitCountDown;
    }

    public UpdateTextUI getActvitiyShowingHoldUnitCountDown() {
        return actvitiyShowingHoldUnitCountDown;
    }

    public interface UpdateTextUI {
        void updateTvHoldCountDown(long millisUntilFinished);
    }

    @Override
    public void onFinish() {
        // time is up: release the held unit automatically
        if (currentActivity != null && hold != null) {
            currentActivity.releaseUnit(hold);
            setAutoReleased(Boolean.TRUE);
        }
        finishActivityShowingHoldUnitCountDown();
    }

    public void startCountDown(GetawayBaseActivity currentActivity, Hold hold) {

        this.currentActivity = currentActivity;
        setHold(hold);
        // Clears the flag left over from an earlier hold before the new countdown begins.
        setAutoReleased(Boolean.FALSE);

        start();
    }

    public void cancelCountDown() {
        //cancel hold unit countdown
        this.currentActivity = null;
        setHold(null);
        setAutoReleased(Boolean.FALSE);
        cancel();
        finishActivityShowingHoldUnitCountDown();
    }

    private void finishActivityShowingHoldUnitCountDown(){
        //auto release, cancel
        if(actvitiyShowingHoldUnitCountDown != null && actvitiyShowingHoldUnitCountDown instanceof ActivityBook)
            ((ActivityBook) actvitiyShowingHoldUnitCountDown).finish();

    }
}
