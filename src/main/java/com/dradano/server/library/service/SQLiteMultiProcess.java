/*
 * Runs each database operation on a new connection to the file the Provider names, and closes that
 * connection when the operation ends. execute is the only path to the database. Queries pass their
 * cursor to read, which copies every row into a list through a CursorReader before the connection
 * closes. The Provider is asked on every call, so each call opens whichever file it names at that
 * moment.
 */
package com.dradano.server.library.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

/**
 * SQLite access that several processes can share: every operation opens the database file,
 * runs, and closes it again, so no process keeps a connection that another one's writes bypass.
 */
public class SQLiteMultiProcess {

    public interface CursorReader<T> {
        T read(Cursor cursor);
    }

    private interface Operation<R> {
        R run(SQLiteDatabase database);
    }

    private final Provider<File> file;

    public SQLiteMultiProcess(Provider<File> file) {
        this.file = file;
    }

    /**
     * A null file throws SQLiteCantOpenDatabaseException before any open is tried.
     * openOrCreateDatabase creates the file if it does not exist.
     */
    private <R> R execute(Operation<R> operation) {
        File path = file.get();
        if (path == null) {
            throw new SQLiteCantOpenDatabaseException("No database file");
        }
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(path, null);
        try {
            return operation.run(database);
        } finally {
            database.close();
        }
    }

    /**
     * The reader is called once per row while the cursor sits on that row, and it should not move
     * the cursor itself. The cursor closes even if the reader throws.
     */
    private static <T> List<T> read(Cursor cursor, CursorReader<T> reader) {
        List<T> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                rows.add(reader.read(cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public <T> List<T> execSql(String sql, String[] args, CursorReader<T> reader) {
        // read runs inside the operation, so all rows are copied before execute closes the
        // database.
        return execute(database -> read(database.rawQuery(sql, args), reader));
    }

    public <T> T execSqlRow(String sql, String[] args, CursorReader<T> reader) {
        List<T> rows = execSql(sql, args, reader);
        // Gives null when there are no rows. Every matching row is still read, and only the first
        // one is returned.
        return rows.isEmpty() ? null : rows.get(0);
    }

    public <T> List<T> query(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit,
            CursorReader<T> reader) {
        return execute(database -> read(database.query(table, columns, selection, selectionArgs,
                groupBy, having, orderBy, limit), reader));
    }

    public void truncate(String table) {
        // A null where clause deletes every row of the table.
        delete(table, null, null);
    }

    public int delete(String table, String where, String[] whereArgs) {
        return execute(database -> database.delete(table, where, whereArgs));
    }

    /**
     * Returns the new row id, or null when the row was not inserted.
     */
    public Long insert(String table, ContentValues values) {
        return execute(database -> {
            long id = database.insert(table, null, values);
            // SQLiteDatabase.insert returns -1 on failure, and that becomes null here.
            return id == -1 ? null : id;
        });
    }
}
