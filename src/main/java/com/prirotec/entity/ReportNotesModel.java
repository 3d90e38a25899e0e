/*
 * The row type for LiteOrmDBUtil. Both fields must stay Strings, and the empty constructor must
 * stay, because queries build these objects by reflection.
 */
package com.prirotec.entity;

/**
 * An ad report remembered locally, so the same url is not reported twice.
 */
public class ReportNotesModel {
    public String title;
    public String url;

    public ReportNotesModel() {
    }

    public ReportNotesModel(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
