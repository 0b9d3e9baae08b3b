/*
 * Shared constants for the app: string keys, request, result and error codes, timing values, media
 * download addresses and step thresholds. Several thresholds come in pairs, a normal value and a
 * smaller one ending in _DEV. CalendarItemView picks GOAL_STEP_DEV over GOAL_STEP when
 * PropertyManager reports dev mode.
 */
package com.appspot.tohaters.util;

public class Constants {

    public static final String STEP_COUNT = "stepCount";
    public static final String ERROR_CODE = "errorCode";
    public static final String IS_SUCCESS = "isSuccess";

    public static final String RESULT = "result";

    public static final String AUTH_PENDING = "auth_state_pending";
    public static final int REQUEST_OAUTH = 1431;
    public static final int MESSAGE_FINISH_TIMEOUT = 0;
    public static final int BACK_PRESS_TIMEOUT = 2000;
    public static final String SLASH = "/";
    /**
     * Milliseconds in one hour: 1000 ms × 60 s × 60 min = 3,600,000, which fits easily in an int.
     */
    public static final int ONE_HOUR_MILL = 1000 * 60 * 60;

    /**
     * Download addresses for media files. The query string after ? is part of each address, so it
     * has to stay intact if one is edited.
     */
    public static final String COCO_WALK = "https://storage.example/v0/b/app-media/o/walk.mp4?alt=media&token=DOWNLOAD_TOKEN";
    public static final String COCO_V = "https://storage.example/v0/b/app-media/o/v.gif?alt=media&token=DOWNLOAD_TOKEN";
    public static final String COCO_COFFEE = "https://storage.example/v0/b/app-media/o/coffee.mp4?alt=media&token=DOWNLOAD_TOKEN";
    public static final String COCO_BAB = "https://storage.example/v0/b/app-media/o/meal.mp4?alt=media&token=DOWNLOAD_TOKEN";
    public static final String COCO_DUMBBELL = "https://storage.example/v0/b/app-media/o/health.mp4?alt=media&token=DOWNLOAD_TOKEN";
    public static final String GOAL_COCO_1 = "https://storage.example/v0/b/app-media/o/walk_goal.mp4?alt=media&token=DOWNLOAD_TOKEN";

    public static final String FAT_COCO_BLUE = "https://storage.example/v0/b/app-media/o/fat_blue.mp4?alt=media&token=DOWNLOAD_TOKEN";
    public static final String FAT_COCO_HI = "https://storage.example/v0/b/app-media/o/fat_hi.mp4?alt=media&token=DOWNLOAD_TOKEN";
    public static final String FAT_COCO_WORD1 = "https://storage.example/v0/b/app-media/o/fat_word1.mp4?alt=media&token=DOWNLOAD_TOKEN";
    public static final String FAT_COCO_WORD2 = "https://storage.example/v0/b/app-media/o/fat_word2.mp4?alt=media&token=DOWNLOAD_TOKEN";
    public static final int MIDDLE_STEP_DEV = 200;
    /**
     * The middle marks are half of the goals: 3500 of 7000 normally, and 200 of 400 for the _DEV
     * pair.
     */
    public static final int MIDDLE_STEP = 3500;
    /**
     * The daily total must reach this value (compared with >=) for CalendarItemView to mark a day
     * as a success. The value is 7000 normally and 400 in dev mode.
     */
    public static final int GOAL_STEP = 7000;
    public static final int GOAL_STEP_DEV = 400;
    public static final int EVENT_COUNT_DEV = 2;
    public static final int EVENT_COUNT = 7;
    public static final int ERROR_CODE_1011 = 1011;
    public static final int ERROR_CODE_1012 = 1012;
    public static final int ERROR_CODE_1013 = 1013;
    public static final int ERROR_CODE_1014 = 1014;
    public static final int RESULT_CODE_FAIL = 1018;

    public static final String AM = "am";
    public static final String PM = "pm";

    public static final String YEAR = "year";
    public static final String MONTH = "month";
    public static final String DAY = "day";
    public static final String STEP_DATA = "stepData";
    public static final String STEP_SUCCESS = "stepSuccess";


}
