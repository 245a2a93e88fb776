package com.mirito.ydatabase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirito.ydatabase.entity.ShopCartCache;

import java.util.Locale;

/**
 * Stand-in for the host's cart cache: one SQLite table of SKU quantities and prices, keyed by SKU
 * and source (a null source is stored as "").
 */
public class YDatabase extends SQLiteOpenHelper {
    private static YDatabase instance;

    private YDatabase(Context context) {
        super(context, "ejiupi2_cart.db", null, 1);
    }

    /** Called by the host application once at start. */
    public static void init(Context context) {
        instance = new YDatabase(context.getApplicationContext());
    }

    public static YDatabase getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE shop_cart (productSkuId TEXT, sourceId TEXT, count INTEGER, extraCount INTEGER,"
                + " price REAL, PRIMARY KEY (productSkuId, sourceId))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The cached row of a SKU from a source, or null when it is not in the cart. */
    public ShopCartCache queryShopCartCache(String skuId, String sourceId) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT count, extraCount FROM shop_cart WHERE productSkuId = ? AND sourceId = ?",
                new String[]{skuId, source(sourceId)});
        try {
            return cursor.moveToFirst() ? new ShopCartCache(cursor.getInt(0), cursor.getInt(1)) : null;
        } finally {
            cursor.close();
        }
    }

    /** {total price of count x price as "%.2f", total count}; the argument is not used. */
    public String[] queryCartTotals(Object ignored) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT SUM(count * price), SUM(count) FROM shop_cart", null);
        try {
            cursor.moveToFirst();
            return new String[]{String.format(Locale.US, "%.2f", cursor.getDouble(0)), String.valueOf(cursor.getInt(1))};
        } finally {
            cursor.close();
        }
    }

    /** Stores the quantities of a SKU from a source; a count of 0 removes it from the cart. */
    public void saveCount(String skuId, String sourceId, int count, int extraCount, double price) {
        SQLiteDatabase db = getWritableDatabase();
        if (count <= 0) {
            db.execSQL("DELETE FROM shop_cart WHERE productSkuId = ? AND sourceId = ?", new Object[]{skuId, source(sourceId)});
        } else {
            db.execSQL("INSERT OR REPLACE INTO shop_cart (productSkuId, sourceId, count, extraCount, price) VALUES (?, ?, ?, ?, ?)",
                    new Object[]{skuId, source(sourceId), count, extraCount, price});
        }
    }

    private static String source(String sourceId) {
        return sourceId == null ? "" : sourceId;
    }
}
