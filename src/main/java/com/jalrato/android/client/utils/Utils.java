/*
 * Static helpers shared across the client: input checks built on Android's Patterns, date and
 * month conversions, relative-time text, string cleanup, user-facing network error text, a
 * one-or-two-button message dialog, and re-keying of position-indexed maps. The date helpers chain
 * together: getTime parses with getDateFromString, which returns null on bad input rather than
 * throwing, and getTime checks for that. The only shared state is the read-only month table.
 * Display strings come from the Context's resources, so each result follows the app's
 * localization.
 */
package com.jalrato.android.client.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalrato.android.R;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Utils {

    /**
     * Uses zero-based keys (0 is January); only getFullMonthNameFromIndex reads it.
     */
    private final static Map<Integer, String> monthsMap = new HashMap<Integer, String>() {{
        put(0, "January");
        put(1, "February");
        put(2, "March");
        put(3, "April");
        put(4, "May");
        put(5, "June");
        put(6, "July");
        put(7, "August");
        put(8, "September");
        put(9, "October");
        put(10, "November");
        put(11, "December");
    }};

    public static boolean validateEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean validateMobile(String mobile) {
        // The 15-character cap runs before the pattern, so a 16-character number is rejected even
        // if Patterns.PHONE would accept it.
        if (mobile.length() > 15) {
            return false;
        }

        return Patterns.PHONE.matcher(mobile).matches();
    }

    public static boolean validateCountryCode(String countryCode) {
        // TextUtils.isEmpty also covers null, so a null code returns false instead of throwing.
        if (TextUtils.isEmpty(countryCode)) {
            return false;
        }

        int countryCodeLen = countryCode.length();
        // A "+" anywhere is enough, within at most 5 characters: "+91" and "1+" pass, "91" fails,
        // and "+12345" (6 characters) fails.
        return countryCodeLen > 0
                && countryCodeLen <= 5
                && countryCode.contains("+");
    }

    public static boolean validateLink(String url) {
        return Patterns.WEB_URL.matcher(url).matches();
    }

    public static int convertDpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest instead of truncating: 10dp at density
        // 2.625 gives 26.25 + 0.5 = 26.75, cast to 26.
        return (int) ((dp * density) + 0.5f);
    }

    public static String formatDateTime(Date date, String outputDateFormat) {
        // Each call builds its own formatter with the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(outputDateFormat);
        return simpleDateFormat.format(date);
    }

    public static Date getDateFromString(String strDate, String inputFormat) {
        Date date = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(inputFormat);
        try {
            date = simpleDateFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static String getFullMonthNameFromIndex(int monthNumber) {
        // Out-of-range input yields an empty string, not null, so callers can display the result
        // directly.
        if (monthNumber < 0 || monthNumber > 11) {
            return "";
        } else {
            return monthsMap.get(monthNumber);
        }
    }

    /**
     * Returns a 1-based index ("January" is 1, "December" is 12), 0 for null or empty input, and
     * -1 for any other text. The match is exact and case-sensitive, so "march" gives -1.
     */
    public static int getMonthIndexFromString(String monthName) {
        if (TextUtils.isEmpty(monthName)) {
            return 0;
        }

        if (monthName.equals("January")) {
            return 1;
        } else if (monthName.equals("February")) {
            return 2;
        } else if (monthName.equals("March")) {
            return 3;
        } else if (monthName.equals("April")) {
            return 4;
        } else if (monthName.equals("May")) {
            return 5;
        } else if (monthName.equals("June")) {
            return 6;
        } else if (monthName.equals("July")) {
            return 7;
        } else if (monthName.equals("August")) {
            return 8;
        } else if (monthName.equals("September")) {
            return 9;
        } else if (monthName.equals("October")) {
            return 10;
        } else if (monthName.equals("November")) {
            return 11;
        } else if (monthName.equals("December")) {
            return 12;
        } else {
            return -1;
        }
    }

    public static String getTime(Context context, String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }

        // The timestamp is read in the device's default time zone, so the age is measured against
        // local time.
        Date date = getDateFromString(dateStr, "yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            return "";
        }

        //Days
        long diff = (new Date().getTime() - date.getTime()) / (24 * 60 * 60 * 1000);
        // Each step divides the same age by a smaller unit, and the first nonzero count wins. For
        // a post 90 minutes old, days is 0 and hours is 1, so the result is the hours_ago text
        // with 1.
        if (diff > 0) {
            return String.format(context.getString(R.string.days_ago), diff);
        }

        //Hours
        diff = (new Date().getTime() - date.getTime()) / (60 * 60 * 1000);
        if (diff > 0) {
            return String.format(context.getString(R.string.hours_ago), diff);
        }

        //Minutes
        diff = (new Date().getTime() - date.getTime()) / (60 * 1000);
        if (diff > 0) {
            return String.format(context.getString(R.string.minutes_ago), diff);
        }

        //Seconds
        diff = (new Date().getTime() - date.getTime()) / 1000;
        // Under a minute but at least a second old gives the fixed just_now text with no count.
        if (diff > 0) {
            return context.getString(R.string.just_now);
        }

        // Reached when the timestamp is less than a second old or in the future, so the age is 0
        // or negative.
        return "";
    }

    public static String getFileExtension(String filename) {
        // A dot at index 0 counts as a hidden-file name, not an extension: ".bashrc" gives "",
        // "a.tar.gz" gives "gz", and "file." gives "".
        if (TextUtils.isEmpty(filename)
                || filename.lastIndexOf(".") == -1
                || filename.lastIndexOf(".") == 0) {
            return "";
        } else {
            return filename.substring(filename.lastIndexOf(".") + 1);
        }
    }

    public static String convertToTitleCase(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        StringBuilder finalString = new StringBuilder();
        char[] chars = text.toCharArray();
        // Starts true so the first character is capitalised even when there is no leading space.
        boolean found = true;
        for (char ch : chars) {
            // Only Unicode space separators reset the flag; tabs and newlines do not, so "a\tb"
            // becomes "A\tb". Spaces are copied unchanged.
            if (Character.isSpaceChar(ch)) {
                found = true;
            } else if (found) {
                found = false;
                ch = Character.toTitleCase(ch);
            } else {
                // Later letters are forced to lower case, so "hELLO wORLD" becomes "Hello World".
                ch = Character.toLowerCase(ch);
            }
            finalString.append(ch);
        }

        return finalString.toString();
    }

    public static String convertHtmlToNormalString(String htmlString) {
        if (TextUtils.isEmpty(htmlString)) {
            return "";
        }

        // Drops everything from '<' to the next '>', so "<b>Hi</b>" becomes "Hi"; entities like
        // &amp; stay encoded.
        return htmlString.replaceAll("\\<[^>]*>", "");
    }

    /**
     * ApiClient.getClient(Context) uses this resource value as the Retrofit base URL.
     */
    public static String getBaseURL(Context context) {
        return context.getString(R.string.baseUrl);
    }

    public static String getImageBaseURL(Context context) {
        return context.getString(R.string.imageBaseUrl);
    }

    public static String getErrorMessage(Context context, Throwable throwable) {
        // ConnectException is a subclass of SocketException, so it must be tested first or refused
        // connections would get the timeout text.
        if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
            return context.getString(R.string.networkErrorMsg);
        } else if (throwable instanceof SocketException || throwable instanceof SocketTimeoutException) {
            return context.getString(R.string.timeoutErrorMsg);
        } else {
            return context.getString(R.string.commonErrorMsg);
        }
    }

    public static void showAlertMessage(Context context, String message, String negative, String positive,
                                        View.OnClickListener clicked, DialogClickListener positiveListener) {
        // Uses the full app theme, so the transparent_20 background covers the whole screen behind
        // the message.
        final Dialog dialog = new Dialog(context, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent_20)));
        dialog.setContentView(R.layout.message_dialog_layout);
        // Only the buttons close the dialog; taps outside do nothing.
        dialog.setCanceledOnTouchOutside(false);

        TextView text = dialog.findViewById(R.id.tvMessage);
        TextView dialogNegative = dialog.findViewById(R.id.tvNegative);
        TextView dialogPositive = dialog.findViewById(R.id.tvPositive);
        View vertical = dialog.findViewById(R.id.verticalLine);

        text.setText(message);

        // The divider shows only when both buttons are visible.
        if (!TextUtils.isEmpty(negative) && !TextUtils.isEmpty(positive)) {
            vertical.setVisibility(View.VISIBLE);
        } else {
            vertical.setVisibility(View.GONE);
        }

        // An empty or null label hides that button.
        if (TextUtils.isEmpty(negative)) {
            dialogNegative.setVisibility(View.GONE);
        } else {
            dialogNegative.setText(negative);
            dialogNegative.setVisibility(View.VISIBLE);

            // A supplied listener replaces the default dismiss and receives only the View, so it
            // must close the dialog itself if needed.
            if (clicked != null) {
                dialogNegative.setOnClickListener(clicked);
            } else {
                dialogNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

        }

        if (TextUtils.isEmpty(positive)) {
            dialogPositive.setVisibility(View.GONE);
        } else {
            dialogPositive.setText(positive);
            dialogPositive.setVisibility(View.VISIBLE);

            // The listener receives the dialog, which stays open unless the listener dismisses it.
            if (positiveListener != null) {
                dialogPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveListener.onClick(dialog);
                    }
                });
            } else {
                dialogPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }

        dialog.show();
    }

    /**
     * Drops the deleted row's entry and moves every later row's entry down one key, so each row's
     * values stay keyed by its adapter position.
     */
    public static <T> void removeRow(Map<Integer, T> map, int position) {
        map.remove(position);
        // Iterating over a copy of the keys allows removing and putting entries without a
        // ConcurrentModificationException. Later keys shift even if position itself was absent:
        // position 1 on keys {0, 2} leaves {0, 1}.
        for (Integer key : new ArrayList<>(map.keySet())) {
            if (key > position) {
                map.put(key - 1, map.remove(key));
            }
        }
    }
}
