/*
 * Holds process-wide user profile and challenge state as plain fields on the Application object.
 * onCreate stores the instance in two static fields, so any code can reach it through
 * getApplication or getContext without a Context of its own. Every getter and setter reads or
 * writes a field directly, with no checks and no saving. Values therefore last only while the
 * process lives and start as false, 0 or null.
 */
package com.appspot.tohaters;

import android.app.Application;
import android.content.Context;

public class WakingGuGuApplication extends Application {

    /**
     * Both statics stay null until onCreate runs, so callers that run earlier get null.
     */
    private static Context mContext;
    private static WakingGuGuApplication application;

    private boolean isGoalFinished = false;
    private boolean isIntervalExpired = false;
    private boolean isCouponAchieved = false;
    private boolean isChallengeRetried = false;
    private long startDate;
    private int restDate;
    private int pedoNumberPerOneHour;
    private int pedoNumberPerDay;
    private String userName;
    private int userGender;
    private int userHeight;
    private int userWeight;
    private long userBirthday;
    private int userGoal;

    @Override
    public void onCreate() {
        super.onCreate();

        // Application.onCreate runs before any activity or service of the process is created, so
        // those components can rely on these statics being set.
        application = this;
        mContext = this;
    }

    public static Context getContext() {
        return mContext;
    }

    public static WakingGuGuApplication getApplication() {
        return application;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Setters accept any value, including null or negative numbers, and overwrite the old value
     * without keeping it.
     */
    public void setUserName(String name) {
        userName = name;
    }

    public int getUserGender() {
        return userGender;
    }

    public void setUserGender(int i) {
        userGender = i;
    }

    public int getUserHeight() {
        return userHeight;
    }

    public void setUserHeight(int i) {
        userHeight = i;
    }

    public int getUserWeight() {
        return userWeight;
    }

    public void setUserWeight(int i) {
        userWeight = i;
    }

    public long getUserBirthday() {
        return userBirthday;
    }

    public void setUserBirthday(long i) {
        userBirthday = i;
    }

    public int getUserGoal() {
        return userGoal;
    }

    public void setUserGoal(int i) {
        userGoal = i;
    }

    public boolean isGoalFinished() {
        return isGoalFinished;
    }

    public void setIsGoalFinished(boolean finished) {
        isGoalFinished = finished;
    }

    public boolean isIntervalExpired() {
        return isIntervalExpired;
    }

    public void setIsIntervalExpired(boolean expired) {
        isIntervalExpired = expired;
    }

    public boolean isCouponAchieved() {
        return isCouponAchieved;
    }

    public void setIsCouponAchieved(boolean achieved) {
        isCouponAchieved = achieved;
    }

    public boolean isChallengeRetried() {
        return isChallengeRetried;
    }

    public void setIsChallengeRetried(boolean retried) {
        isChallengeRetried = retried;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long date) {
        startDate = date;
    }

    public int getRestDate() {
        return restDate;
    }

    public void setRestDate(int date) {
        restDate = date;
    }

    public int getPedoNumberPerOneHour() {
        return pedoNumberPerOneHour;
    }

    public void setPedoNumberPerOneHour(int number) {
        pedoNumberPerOneHour = number;
    }

    public int getPedoNumberPerDay() {
        return pedoNumberPerDay;
    }

    public void setPedoNumberPerDay(int number) {
        pedoNumberPerDay = number;
    }

}
