/*
 * Builds and runs an SQLite INSERT OR REPLACE statement one column at a time. Each add method
 * appends to the column list and the placeholder list together, and pushes its values onto
 * bindArgs in the same order, so the Nth '?' binds the Nth argument. build() joins the table name
 * and both lists into one statement, getArgs() returns the arguments, and execute() does both
 * against a database. A table must be set before building, and reset() clears everything so the
 * builder can be reused.
 */
package com.fentarix.rail.android.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * UPSERT utility
 */

public class UpsertBuilder {

    private String table;

    private final StringBuilder sql = new StringBuilder();
    private final StringBuilder columns = new StringBuilder();
    private final StringBuilder placeholders = new StringBuilder();
    /**
     * Arguments in placeholder order; addClause can add several per column or none.
     */
    private final ArrayList<Object> bindArgs = new ArrayList<Object>();

    public UpsertBuilder reset() {
        table = null;
        sql.setLength(0);
        columns.setLength(0);
        placeholders.setLength(0);
        bindArgs.clear();
        return this;
    }

    public UpsertBuilder setTable(String upsertTable) {
        this.table = upsertTable;
        return this;
    }

    /**
     * A null value is still added, so the column is written as NULL.
     */
    public final UpsertBuilder addValue(String column, Object value) {
        appendSeparator(columns);
        appendSeparator(placeholders);
        columns.append(column);
        placeholders.append('?');
        bindArgs.add(value);
        return this;
    }

    /**
     * Skips the column entirely when values has no entry for it or holds null.
     */
    public final UpsertBuilder addValueIfPresent(String column, ContentValues values) {
        Object value = values.get(column);
        if (value != null) {
            appendSeparator(columns);
            appendSeparator(placeholders);
            columns.append(column);
            placeholders.append('?');
            bindArgs.add(value);
        }
        return this;
    }

    public final UpsertBuilder addValueFromValues(String column, ContentValues values) {
        appendSeparator(columns);
        appendSeparator(placeholders);
        columns.append(column);
        placeholders.append('?');
        bindArgs.add(values.get(column));
        return this;
    }

    /**
     * value is raw SQL that stands in the VALUES list where '?' would be, and its own arguments
     * are appended in order. An empty value adds nothing, but an empty value with arguments
     * throws, because those arguments would have no placeholders.
     */
    public final UpsertBuilder addClause(String column, String value, Object... bindArgs) {
        if (TextUtils.isEmpty(value)) {
            if ((bindArgs != null) && (bindArgs.length > 0)) {
                throw new IllegalArgumentException(
                        "Valid value required when including arguments=");
            }
        } else {
            appendSeparator(columns);
            appendSeparator(placeholders);
            columns.append(column);
            placeholders.append(value);
            if (bindArgs != null) {
                Collections.addAll(this.bindArgs, bindArgs);
            }
        }
        return this;
    }

    public String build() {
        checkTable();
        // Clearing first lets build run repeatedly, as toString does, without doubling the text;
        // with table t and columns a and b the result is INSERT OR REPLACE INTO t (a, b) VALUES (
        // ?, ? );
        sql.setLength(0);
        appendInsertHead();
        appendTable();
        appendColumns();
        appendValues();
        appendEnd();
        return sql.toString();
    }

    public Object[] getArgs() {
        return bindArgs.toArray();
    }

    public void execute(SQLiteDatabase db) {
        String sql = build();
        QLog.logVerbose("upsert() " + sql + " " + Arrays.toString(getArgs()));
        db.execSQL(sql, getArgs());
    }

    private final void checkTable() {
        if (table == null) {
            throw new IllegalStateException("Table not specified");
        }
    }

    private final void appendInsertHead() {
        sql.append("INSERT OR REPLACE INTO");
    }

    private final void appendTable() {
        sql.append(' ').append(table);
    }

    private final void appendColumns() {
        sql.append(" (").append(columns).append(')');
    }

    private final void appendValues() {
        sql.append(" VALUES ( ").append(placeholders).append(" )");
    }

    private void appendEnd() {
        sql.append(';');
    }

    private final void appendSeparator(StringBuilder sb) {
        if (sb.length() > 0) {
            sb.append(", ");
        }
    }

    @Override
    public String toString() {
        return build();
    }

}
