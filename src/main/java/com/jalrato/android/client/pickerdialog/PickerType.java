/*
 * Tags which field a PickerDialog belongs to; the dialog stores the constant given to its Builder
 * and passes it back unchanged in each listener callback.
 */
package com.jalrato.android.client.pickerdialog;

public enum PickerType {
  COUNTRY,
  STATE,
  CITY,
  INDUSTRY,
  WORKING_SINCE,
  POST_IN_GROUP,
  LIKE_MY_COMMENT,
  FACULTY,
  DEPARTMENT,
  DEPT_START_YEAR,
  DEPT_END_YEAR,
  HALL,
  HALL_START_YEAR,
  HALL_END_YEAR,
  FROM_YEAR,
  TO_YEAR,
  COUNTRY_CODE,
  START_TIME,
  END_TIME,
  ESTB_YEAR,
  NO_OF_EMP,
  CATEGORY,
  STAGE,
  FOUNDER,
  BUSINESS_TYPE,
  DAY,
  MONTH,
  YEAR,
  JOB_TYPE,
  EXPERIENCE,
  GENDER,
  START_DATE,
  END_DATE
}
