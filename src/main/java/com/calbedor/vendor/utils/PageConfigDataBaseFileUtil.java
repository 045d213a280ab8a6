/*
 * Manages a page-configuration SQLite file in the app's databases directory. copyDataBase writes
 * it byte for byte from a raw resource. checkDataBase and isExsistsDataBase test whether the file
 * opens as a database or merely exists. queryCacheData reads every row of the pageconfigcache
 * table into models, and updatePageConfigByType rewrites the pageconfig column for one pagetype.
 * Each method opens and closes its own connection, and the only state they share is the directory
 * path. That path is set by the constructor, so an instance must be built before any method runs.
 */
package com.calbedor.vendor.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.calbedor.vendor.R;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.model.PageConfigCacheModel;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PageConfigDataBaseFileUtil {

    /**
     * The application context from VendorAppContext. It is used to find the databases directory
     * and to open the raw resource.
     */
    private Context context;
    /**
     * Static, so the path set by the most recent constructor call is shared by all instances.
     * Before any instance exists it is null, and string concatenation would then give
     * "nullpageconfig.db".
     */
    private static String databaseDirPath;

    public PageConfigDataBaseFileUtil(Context context) {
        // The field is filled from VendorAppContext's instance, and the context argument is not
        // stored.
        this.context = VendorAppContext.getInstance().mContext;
        // The app's own databases directory (on a device /data/data/p/databases/ for a package
        // named p). The trailing slash lets the file name be appended directly.
        databaseDirPath = this.context.getDatabasePath("pageconfig.db").getParent() + "/";
    }

    /**
     * Returns true only when the file can be opened read-only as an SQLite database. A missing or
     * unreadable file gives false, and an opened handle is closed at once.
     */
    public boolean checkDataBase() {
        SQLiteDatabase checkDb = null;
        try {
            String databaseFilename = databaseDirPath + "pageconfig.db";
            try {
                // Any failure, including the SQLiteException for a missing file, is caught and
                // printed by the inner handler, which leaves checkDb null.
                checkDb = SQLiteDatabase.openDatabase(databaseFilename, null, SQLiteDatabase.OPEN_READONLY);
            }catch (Exception e){
                e.printStackTrace();
            }

        } catch (SQLiteException e) {
            // database doesn't exist yet.
        }
        if (checkDb != null) {
            checkDb.close();
        }
        return checkDb != null ? true : false;
    }

    /**
     * Only tests that a file with this name exists. Unlike checkDataBase, it does not confirm the
     * file is a valid database.
     */
    public boolean isExsistsDataBase(){
        String databaseFilename = databaseDirPath + "pageconfig.db";
        File dbFile = new File(databaseFilename);
        return  dbFile.exists();
    }

    /**
     * Returns null when opening the database fails or the cursor is null. Otherwise it returns a
     * list, which is empty if the table has no rows. An SQLiteException partway through returns
     * the rows read so far.
     */
    public List<PageConfigCacheModel> queryCacheData() {
        SQLiteDatabase tempDb = null;
        Cursor cursor = null;
        List<PageConfigCacheModel> list = null;
        try{
            String databaseFilename = databaseDirPath + "pageconfig.db";
            tempDb = SQLiteDatabase.openDatabase(databaseFilename, null, SQLiteDatabase.OPEN_READONLY);
            // The opened database passes the instanceof test, so the query runs through
            // NBSSQLiteInstrumentation. Both branches select every column and row, with no filter
            // or ordering.
            if (!(tempDb instanceof SQLiteDatabase)) {
                cursor = tempDb.query("pageconfigcache", null, null, null, null, null, null);
            } else {
                cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) tempDb, "pageconfigcache",
                        null, null, null, null, null, null);
            }
            if (cursor == null)
                return null;
            list = new ArrayList<PageConfigCacheModel>();
            while (cursor.moveToNext()) {
                PageConfigCacheModel model = new PageConfigCacheModel();
                // Columns are looked up by name, so their order in the table does not matter.
                String pageconfig = cursor.getString(cursor.getColumnIndex("pageconfig"));
                String pagetype = cursor.getString(cursor.getColumnIndex("pagetype"));
                model.setPageconfig(pageconfig);
                model.setPagetype(pagetype);
                // Called after both setters, so the parse works on the values just stored.
                model.parsePageConfig();
                list.add(model);
            }
        }catch(SQLiteException e)
        {
            e.printStackTrace();
        } finally {
            // The finally block releases both the database and the cursor on every path, including
            // the early return of null.
            if (tempDb != null) {
                tempDb.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Replaces the pageconfig value in rows whose pagetype equals type. If no row matches, nothing
     * changes and no row is inserted. An open or update failure is printed and not rethrown.
     */
    public void updatePageConfigByType(String type, String pageConfig) {
        SQLiteDatabase tempDb = null;
        try {
            String databaseFilename = databaseDirPath + "pageconfig.db";
            tempDb = SQLiteDatabase.openDatabase(databaseFilename, null, SQLiteDatabase.OPEN_READWRITE);
            ContentValues values = new ContentValues();
            values.put("pageconfig", pageConfig);
            // type is bound to the ? placeholder, so its text is passed as a value rather than
            // placed into the SQL.
            String[] args = {type};
            if (!(tempDb instanceof SQLiteDatabase)) {
                tempDb.update("pageconfigcache", values, "pagetype=?", args);
            } else {
                NBSSQLiteInstrumentation.update((SQLiteDatabase) tempDb, "pageconfigcache", values, "pagetype=?", args);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        // The close sits after the try, so the handle is still released after a caught
        // SQLiteException.
        if (tempDb != null) {
            tempDb.close();
        }
    }

    //从raw资源拷贝数据库
    public void copyDataBase() throws IOException {
        // Overwrites any existing file at this path. An IOException from opening the output or
        // reading the resource reaches the caller.
        String databaseFilename = databaseDirPath + "pageconfig.db";
        File db_dir = new File(databaseDirPath);
        if (!db_dir.exists()) {
            // mkdir creates only the last directory level. If it fails, the FileOutputStream below
            // throws.
            db_dir.mkdir();
        }
        FileOutputStream os = new FileOutputStream(databaseFilename);
        InputStream is = null;
        boolean copied = false;
        try {
            is = context.getResources().openRawResource(R.raw.pageconfig);
            // Copies in chunks of 8192 bytes. For example, a 20000-byte resource is written in
            // three chunks of 8192, 8192 and 3616 bytes.
            byte[] buffer = new byte[8192];
            int count = 0;
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
                os.flush();
            }
            // Set only after the loop ends, so an exception during the copy leaves copied false.
            copied = true;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                os.close();
            } finally {
                // A partly written file is deleted, so a truncated copy is not left behind for
                // isExsistsDataBase to report as present. This runs even if closing the output
                // throws.
                if (!copied) {
                    new File(databaseFilename).delete();
                }
            }
        }
    }
}
