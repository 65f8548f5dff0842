package com.jalrato.android.client.components.jobs.model;

/**
 * One row of the job filter list (an industry, a city or a company) with its job count and
 * whether the user has ticked it.
 */
public class ChildData {

    private String id;
    private String name;
    private int count;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
