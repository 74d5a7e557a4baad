/*
 * FAQ entry that orders itself for sorting. compareTo ranks entries first by sort and then by id,
 * comparing ids as numbers when they parse.
 */
package com.cs.csgamesdk.entity;

/**
 * A customer-service FAQ entry (CUSTOMER_KEFU_QUESTION). Entries sort by "sort", then by id.
 */
public class Question implements Comparable<Question> {

    private String id;
    private String title;
    private String content;
    private int sort;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public int compareTo(Question other) {
        // A lower sort value always wins, whatever the ids are.
        if (sort != other.sort) {
            return Integer.compare(sort, other.sort);
        }
        // Numeric ids compare as numbers, so "9" comes before "10", which a plain string compare
        // would reverse. Ids that do not parse count as Long.MAX_VALUE, so they come after numeric
        // ones. Two such ids compare as strings, with a null id read as "null".
        return idNumber(id) != idNumber(other.id)
                ? Long.compare(idNumber(id), idNumber(other.id))
                : String.valueOf(id).compareTo(String.valueOf(other.id));
    }

    private static long idNumber(String id) {
        try {
            return Long.parseLong(id);
        } catch (Exception e) {
            // Any parse failure, including a null id, is mapped to the largest long.
            return Long.MAX_VALUE;
        }
    }
}
