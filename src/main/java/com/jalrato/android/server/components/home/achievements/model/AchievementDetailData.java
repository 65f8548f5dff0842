/*
 * Gson maps the achievement detail reply onto these classes. Besides CommonResponse's code and
 * message, one object describes the achievement by its image and about text, and a second object
 * wraps the list of PDF documents, each a title and a file path. The two parts sit under separate
 * top-level keys, so either may be missing on its own, and its getter then returns null.
 */
package com.jalrato.android.server.components.home.achievements.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.util.List;

/**
 * Response of the achievement detail call: the achievement and its PDF documents.
 */
public class AchievementDetailData extends CommonResponse {

    @SerializedName("achievement")
    Achievement achievement;

    @SerializedName("achievement_pdf")
    AchievementPdf achievementPdf;

    public Achievement getAchievement() {
        return achievement;
    }

    public AchievementPdf getAchievementPdf() {
        return achievementPdf;
    }

    /**
     * The achievement itself.
     */
    public static class Achievement {

        @SerializedName("image")
        String image;

        @SerializedName("about")
        String about;

        public String getImage() {
            return image;
        }

        public String getAbout() {
            return about;
        }
    }

    /**
     * Wrapper object holding the PDF list.
     */
    public static class AchievementPdf {

        /**
         * When pdf_data_list is absent, getPdfDataList returns null rather than an empty list.
         */
        @SerializedName("pdf_data_list")
        List<PdfData> pdfDataList;

        public List<PdfData> getPdfDataList() {
            return pdfDataList;
        }
    }

    /**
     * One PDF document: its title and file path.
     */
    public static class PdfData {

        @SerializedName("title")
        String title;

        @SerializedName("pdf")
        String pdf;

        public String getTitle() {
            return title;
        }

        public String getPdf() {
            return pdf;
        }
    }
}
