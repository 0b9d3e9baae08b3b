/*
 * Keeps app settings, user profile values and mission counters in one private SharedPreferences
 * file, reached through a single shared instance from getInstance. Each value has a key constant,
 * a cache field and a getter/setter pair. A getter reads the file only while its field still holds
 * an unset marker: null for Boolean, Long and String fields, and 0 for int, long and float fields.
 * A setter updates the field and the file together and commits at once, so later reads in this
 * instance return the new value without going back to the file.
 */
package com.appspot.tohaters.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.appspot.tohaters.WakingGuGuApplication;

import java.util.Calendar;
import java.util.Date;

/**
 * 앱이 종료될 때, 가지고 있어야 할 데이터를 담을 수 있는 클래스 정의.
 */

public class PropertyManager {


    // 인스턴스 변수
    private static PropertyManager instance;
    /**
     * Every getter reads through this one handle, so all values live in the same file named by
     * PREF_NAME.
     */
    SharedPreferences mPrefs;//SharedReferences를 가져온다
    /**
     * One Editor is created once and reused by every setter, and each setter commits right after
     * its single put.
     */
    SharedPreferences.Editor mEditor;//Preference를 수정(덮어씌울)하기 위해 Editor를 가져옴

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards, so
     * every caller shares the same cache fields.
     */
    public static PropertyManager getInstance(){
        if(instance == null){
            instance = new PropertyManager();
        }

        return instance;
    }

    /**
     * Private so that getInstance is the only way to build it; WakingGuGuApplication.getContext()
     * must already return a usable Context the first time getInstance runs.
     */
    private PropertyManager(){
        Context context = WakingGuGuApplication.getContext();
        // PREF_NAME is declared further down, but as a static final String constant it already has
        // its value here.
        mPrefs = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);//SharedReferences를 가져온다
        mEditor = mPrefs.edit();//Preference를 수정(덮어씌울)하기 위해 Editor를 가져옴
    }

    //키값 저장
    private static final String PREF_NAME = "myprefs";
    /**
     * These strings are the keys that saved data is stored under, so changing one makes earlier
     * saved values unreachable and brings back that getter's default.
     */
    private static final String IS_UPDATE_STEP_COUNT = "updateStepCount";
    private static final String LAST_SERVER_UPDATE_TIME = "serverUpdateTime";
    private static final String LAST_TIME = "lasttime";
    private static final String INSTALL_DATE = "installdate";
    private static final String PHONE_NUMBER = "phone_number";
    private static final String USER_BIRTHDAY = "birthday";
    private static final String USER_STATURE = "user_stature";
    private static final String USER_WEIGHT = "user_weight";
    private static final String USER_GENDER = "user_gender";
    private static final String REAL_STEP_COUNT = "real_step_count";
    private static final String USER_NAME = "user_name";
    private static final String USER_SEASON = "user_season";
    private static final String USER_WORDS = "user_words";
    private static final String USER_KEY = "user_key";
    private static final String MISSION_RESULT = "mission_result";
    private static final String EVENT_COUNT = "event_count";
    private static final String AUTO_CHECK = "auto_check";
    private static final String DEV_CHECK = "dev_check";
    private static final String TREND_HEIGHT = "trend_height";
    /**
     * The key named for trend width is the one that getMainWidth and setMainWidth use.
     */
    private static final String TREND_WIDTH = "trend_width";
    private static final String GOOGLE_CHECK = "google_check";
    private static final String GOOGLE_CHECK2 = "google_check2";
    private static final String MAX_COUNTER = "max_count";
    private static final String ALREADY_USER_CODE = "already_user_code";
    private static final String SUCCESS_RATE = "success_rate";
    private static final String FAIL_COUNT = "fail_count";
    private static final String SUCCESS_COUNT = "success_count";

    /**
     * Uses 0 as its "not loaded" marker, unlike the boxed Long fields below, which use null.
     */
    private long serverDBUpdateLastTime;
    private Long lastTime;
    private Long installDate;
    private Boolean isUpdateStepCount;
    private String userPhoneNumber;
    private String userBirthDay;
    private String userName;
    /**
     * For int fields, 0 means "not loaded", so a value of 0 sends the getter back to the file on
     * every call. Because the getter then returns whatever the file holds, a stored 0 is still
     * returned as 0, and the default applies only when the key is absent.
     */
    private int userStature;
    private int userWeight;
    private int userGender;
    private int realStepCount;
    private int userKey;
    private String userSeason;
    private String userWords;
    private int missionResult;
    private int eventCount;
    private int trendHeight;
    private int mainWidth;
    private int maxCount;
    private int alreadyUserCode;
    private int failCount;
    private int successCount;

    private Boolean autoChecked;
    private Boolean isDevMode;
    private Boolean googleChecked;
    private Boolean googleChecked2;
    /**
     * Kept as a float to match putFloat and getFloat; getSuccessRate widens it to double when it
     * returns it.
     */
    private float successRate;
    /**
     * Used as the default mission result when the MISSION_RESULT key was never written.
     */
    static protected final int RESULT_CODE_ING = 1007;

    //마지막 업데이트 시간 (기본값은 설치 날자)
    public long getLastUpdateTime() {
        if (lastTime == null) {
            // The default argument is evaluated before getLong runs, so this always calls
            // getInstallDate and caches installDate, even when LAST_TIME is already stored.
            // getInstance returns this same instance here because it already exists.
            lastTime = mPrefs.getLong(LAST_TIME,PropertyManager.getInstance().getInstallDate());
        }
        return lastTime;
    }

    public void setLastUpdateTime(long lastTime) {
        this.lastTime = lastTime;
        mEditor.putLong(LAST_TIME, lastTime);
        // commit writes synchronously on the calling thread; its boolean result is ignored, and
        // the field keeps the new value even if the write fails.
        mEditor.commit();
    }

    //설치 날자 (기본값은 오늘 0시)
    public long getInstallDate() {
        if (installDate == null) {
            // Builds local midnight of the current day in the device time zone: a call at
            // 14:35:20.123 becomes 00:00:00.000 on the same date, and that moment is taken in
            // epoch milliseconds.
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long time = cal.getTimeInMillis();
            // The computed midnight is only a fallback and is not written back. Unless
            // setInstallDate is called, a later run on another day computes a different default.
            installDate = mPrefs.getLong(INSTALL_DATE, time);
        }
        return installDate;
    }

    public void setInstallDate(long installDate) {
        this.installDate = installDate;
        mEditor.putLong(INSTALL_DATE, installDate);
        mEditor.commit();
    }

    //서버 DB 마지막 업데이트 시간
    public long getLastServerDBUpdateTime() {
        // The saved time is read back from prefs while the in-memory field is still 0.
        if (serverDBUpdateLastTime == 0) {
            serverDBUpdateLastTime = mPrefs.getLong(LAST_SERVER_UPDATE_TIME, 0);
        }
        return serverDBUpdateLastTime;
    }

    public void setLastServerDBUpdateTime(long lastTime) {
        this.serverDBUpdateLastTime = lastTime;
        mEditor.putLong(LAST_SERVER_UPDATE_TIME, lastTime);
        mEditor.commit();
    }

    //걸음 수 업데이트 여부 Flag Setter/Getter
    public boolean isUpdateStepCount() {
        if (isUpdateStepCount == null) {
            // Defaults to false when the key was never saved; after that the null check stops
            // further reads of the file.
            isUpdateStepCount = mPrefs.getBoolean(IS_UPDATE_STEP_COUNT, false);
        }
        return isUpdateStepCount;
    }

    /**
     * Setter overload that shares its name with the getter and tells them apart by the boolean
     * parameter.
     */
    public void isUpdateStepCount(boolean isUpdateStepCount) {
        this.isUpdateStepCount = isUpdateStepCount;
        mEditor.putBoolean(IS_UPDATE_STEP_COUNT, isUpdateStepCount);
        mEditor.commit();
    }


    //유저 전화번호
    public String getUserPhoneNumber() {
        // Returns "" instead of null while nothing is stored, so callers get a non-null String.
        if (userPhoneNumber == null) {
            userPhoneNumber = mPrefs.getString(PHONE_NUMBER, "");
        }
        return userPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
        // Passing null to putString removes the key. The field then holds null again, so the next
        // get reads the file and returns "".
        mEditor.putString(PHONE_NUMBER, userPhoneNumber);
        mEditor.commit();
    }

    //유저 생일
    public String getUserBirthDay() {
        if (userBirthDay == null) {
            userBirthDay = mPrefs.getString(USER_BIRTHDAY, "");
        }
        return userBirthDay;
    }

    public void setUserBirthDay(String userBirthDay) {
        this.userBirthDay = userBirthDay;
        mEditor.putString(USER_BIRTHDAY, userBirthDay);
        mEditor.commit();
    }


    //유저 키
    public int getUserStature() {
        // Falls back to 170 only when the key is missing. Once a value is stored, the stored
        // number wins.
        if (userStature == 0) {
            userStature = mPrefs.getInt(USER_STATURE, 170);
        }
        return userStature;
    }

    public void setUserStature(int userStature) {
        this.userStature = userStature;
        mEditor.putInt(USER_STATURE, userStature);
        mEditor.commit();
    }


    //유저 몸무게
    public int getUserWeight() {
        if (userWeight == 0) {
            userWeight = mPrefs.getInt(USER_WEIGHT, 50);
        }
        return userWeight;
    }

    public void setUserWeight(int userWeight) {
        this.userWeight = userWeight;
        mEditor.putInt(USER_WEIGHT, userWeight);
        mEditor.commit();
    }

    //유저 성별
    public int getGender() {
        if (userGender == 0) {
            // Defaults to 1 when no gender has been saved.
            userGender = mPrefs.getInt(USER_GENDER, 1);
        }
        return userGender;
    }

    public void setGender(int userGender) {
        this.userGender = userGender;
        mEditor.putInt(USER_GENDER, userGender);
        mEditor.commit();
    }

    //유저 키값
    public int getUserKey() {
        if (userKey == 0) {
            // The default here is also the unset marker, so with no saved key each call reads the
            // file again and returns 0.
            userKey = mPrefs.getInt(USER_KEY, 0);
        }
        return userKey;
    }

    public void setUserKey(int userKey) {
        this.userKey = userKey;
        mEditor.putInt(USER_KEY, userKey);
        mEditor.commit();
    }

    //실제 걸음총수
    public int getRealStepCount() {
        if (realStepCount == 0) {
            realStepCount = mPrefs.getInt(REAL_STEP_COUNT, 0);
        }
        return realStepCount;
    }

    public void setRealStepCount(int realStepCount) {
        this.realStepCount = realStepCount;
        mEditor.putInt(REAL_STEP_COUNT, realStepCount);
        mEditor.commit();
    }

    //유저 이름
    public String getUserName() {
        if (userName == null) {
            userName = mPrefs.getString(USER_NAME, "");
        }
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        mEditor.putString(USER_NAME, userName);
        mEditor.commit();
    }

    //유저 시즌
    public String getUserSeason() {
        if (userSeason == null) {
            userSeason = mPrefs.getString(USER_SEASON, "");
        }
        return userSeason;
    }

    public void setUserSeason(String userSeason) {
        this.userSeason = userSeason;
        mEditor.putString(USER_SEASON, userSeason);
        mEditor.commit();
    }
    //유저 문구
    public String getUserWords() {
        if (userWords == null) {
            userWords = mPrefs.getString(USER_WORDS, "");
        }
        return userWords;
    }

    public void setUserWords(String userWord) {
        this.userWords = userWord;
        mEditor.putString(USER_WORDS, userWord);
        mEditor.commit();
    }

    //미션 결과 (기본값은 진행중)
    public int getmissionResult() {
        if (missionResult == 0) {
            // With no saved result this returns RESULT_CODE_ING. For example, a fresh install
            // reports 1007 until setmissionResult stores something else.
            missionResult = mPrefs.getInt(MISSION_RESULT, RESULT_CODE_ING);
        }
        return missionResult;
    }

    public void setmissionResult(int missionResult) {
        this.missionResult = missionResult;
        mEditor.putInt(MISSION_RESULT, missionResult);
        mEditor.commit();
    }

    //이벤트 카운트
    public int getEventCount() {
        if (eventCount == 0) {
            eventCount = mPrefs.getInt(EVENT_COUNT, 0);
        }
        return eventCount;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
        mEditor.putInt(EVENT_COUNT, eventCount);
        mEditor.commit();
    }

    //자동시작 체크여부
    public boolean getAutoChecked() {
        if (autoChecked == null) {
            autoChecked = mPrefs.getBoolean(AUTO_CHECK, false);
        }
        return autoChecked;
    }

    public void setAutoChecked(boolean autoChecked) {
        this.autoChecked = autoChecked;
        mEditor.putBoolean(AUTO_CHECK, autoChecked);
        mEditor.commit();
    }

    //devmode 체크여부
    public boolean getDevMode() {
        if (isDevMode == null) {
            isDevMode = mPrefs.getBoolean(DEV_CHECK, false);
        }
        return isDevMode;
    }

    public void setDevMode(boolean devChecked) {
        this.isDevMode = devChecked;
        mEditor.putBoolean(DEV_CHECK, devChecked);
        mEditor.commit();
    }

    //트랜드 높이
    public int getTrendHeight() {
        if (trendHeight == 0) {
            trendHeight = mPrefs.getInt(TREND_HEIGHT, 0);
        }
        return trendHeight;
    }

    public void setTrendHeight(int trendHeight) {
        this.trendHeight = trendHeight;
        mEditor.putInt(TREND_HEIGHT, trendHeight);
        mEditor.commit();
    }

    //트랜드 너비
    public int getMainWidth() {
        if (mainWidth == 0) {
            // Read under the TREND_WIDTH key, which is the same key setMainWidth writes.
            mainWidth = mPrefs.getInt(TREND_WIDTH, 0);
        }
        return mainWidth;
    }

    public void setMainWidth(int mainWidth) {
        this.mainWidth = mainWidth;
        mEditor.putInt(TREND_WIDTH, mainWidth);
        mEditor.commit();
    }

    //구글 체크여부
    public boolean getGoogleChecked() {
        if (googleChecked == null) {
            googleChecked = mPrefs.getBoolean(GOOGLE_CHECK, false);
        }
        return googleChecked;
    }

    public void setGoogleChecked(boolean googleChecked) {
        this.googleChecked = googleChecked;
        mEditor.putBoolean(GOOGLE_CHECK, googleChecked);
        mEditor.commit();
    }

    //두번째 구글 체크여부
    public boolean getGoogle2Checked() {
        if (googleChecked2 == null) {
            googleChecked2 = mPrefs.getBoolean(GOOGLE_CHECK2, false);
        }
        return googleChecked2;
    }

    public void setGoogle2Checked(boolean googleChecked2) {
        this.googleChecked2 = googleChecked2;
        mEditor.putBoolean(GOOGLE_CHECK2, googleChecked2);
        mEditor.commit();
    }


    public int getMaxCount() {
        if (maxCount == 0) {
            // Falls back to 7000 when no maximum has been stored.
            maxCount = mPrefs.getInt(MAX_COUNTER, 7000);
        }
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        mEditor.putInt(MAX_COUNTER, maxCount);
        mEditor.commit();
    }
    public int getAlreadyUserCode() {
        if (alreadyUserCode == 0) {
            // Uses the same 7000 fallback as getMaxCount, but under its own key, so the two values
            // are independent.
            alreadyUserCode = mPrefs.getInt(ALREADY_USER_CODE, 7000);
        }
        return alreadyUserCode;
    }

    public void setAlreadyUserCode(int alreadyUserCode) {
        this.alreadyUserCode = alreadyUserCode;
        mEditor.putInt(ALREADY_USER_CODE, alreadyUserCode);
        mEditor.commit();
    }

    public double getSuccessRate() {
        // A float 0 is the unset marker, so a rate of 0.0 is read from the file again on each
        // call; any other value is cached as a float and returned as a double.
        if (successRate == 0) {
            successRate = mPrefs.getFloat(SUCCESS_RATE, 0);
        }
        return successRate;
    }

    public void setSuccessRate(float successRate) {
        this.successRate = successRate;
        mEditor.putFloat(SUCCESS_RATE, successRate);
        mEditor.commit();
    }

    public int getFailCount() {
        if (failCount == 0) {
            // Starts from 0 on a fresh install, and while the count stays 0 every call reads the
            // file again.
            failCount = mPrefs.getInt(FAIL_COUNT, 0);
        }
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
        mEditor.putInt(FAIL_COUNT, failCount);
        mEditor.commit();
    }

    public int getSuccessCount() {
        // Same pattern as getFailCount: returns 0 until setSuccessCount stores a non-zero count,
        // which is cached from then on.
        if (successCount == 0) {
            successCount = mPrefs.getInt(SUCCESS_COUNT, 0);
        }
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        // Stores only this count and leaves SUCCESS_RATE as it was, so callers that need the two
        // to match must also call setSuccessRate.
        this.successCount = successCount;
        mEditor.putInt(SUCCESS_COUNT, successCount);
        mEditor.commit();
    }
}
