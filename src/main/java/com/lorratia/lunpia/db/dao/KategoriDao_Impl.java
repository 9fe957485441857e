/*
 * Stores and reads category rows in tb_kategori through Room. The constructor prepares an INSERT
 * OR REPLACE adapter and a shared DELETE statement, and insert and deleteAllData wrap them in
 * transactions. Four getters return LiveData, each with its own pooled query and a Callable that
 * maps cursor rows to KategoriEntity. They return all rows, rows whose istransportasi is not 1,
 * rows whose id is not 0, and rows meeting both of those conditions. The click flag is written as
 * integer 1 or 0 and turned back into a boolean on read.
 */
package com.lorratia.lunpia.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorratia.lunpia.db.entity.KategoriEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class KategoriDao_Impl implements KategoriDao {
  // Used by the insertion adapter, the delete statement and all four LiveData queries, so every
  // write and read goes against this one database.
  private final RoomDatabase __db;

  // Holds the compiled insert statement and binds one KategoriEntity into its seven placeholders
  // per call.
  private final EntityInsertionAdapter<KategoriEntity> __insertionAdapterOfKategoriEntity;

  // Lent out through acquire and release, so deleteAllData must hand it back even when the delete
  // fails.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllData;

  public KategoriDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKategoriEntity = new EntityInsertionAdapter<KategoriEntity>(__db) {
      @Override
      public String createQuery() {
        // Every statement in this class and every invalidation key uses the table name
        // tb_kategori. Renaming the table means changing all of them together, or the LiveData
        // queries stop refreshing.
        return "INSERT OR REPLACE INTO `tb_kategori` (`id`,`title`,`desc`,`img`,`icon`,`istransportasi`,`click`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KategoriEntity value) {
        // Nullable fields bind SQL NULL when absent, so placeholders 1 to 7 stay aligned with the
        // column list.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDesc());
        }
        if (value.getImg() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImg());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIcon());
        }
        // istransportasi is written as a nullable integer; a null here later drops the row from
        // the filtered getters, because NULL != 1 is not true in SQL.
        if (value.getIstransportasi() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getIstransportasi());
        }
        // click is bound as 1 for true and 0 for false, never as NULL; the query side reads it
        // back with any non-zero value meaning true.
        final int _tmp;
        _tmp = value.getClick() ? 1 : 0;
        stmt.bindLong(7, _tmp);
      }
    };
    this.__preparedStmtOfDeleteAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_kategori";
        return _query;
      }
    };
  }

  @Override
  public void insert(final KategoriEntity kategori) {
    // Checked before beginTransaction, so a misuse throws without leaving a transaction open.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfKategoriEntity.insert(kategori);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllData() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction begins and handed back in finally after
    // it ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllData.acquire();
    __db.beginTransaction();
    try {
      // Removes all rows in one statement; if setTransactionSuccessful is not reached,
      // endTransaction rolls the delete back.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllData.release(_stmt);
    }
  }

  @Override
  public LiveData<List<KategoriEntity>> getAllData() {
    // No WHERE and no ORDER BY, so every row comes back in whatever order SQLite yields, with no
    // guarantee of insertion order.
    final String _sql = "SELECT `tb_kategori`.`id` AS `id`, `tb_kategori`.`title` AS `title`, `tb_kategori`.`desc` AS `desc`, `tb_kategori`.`img` AS `img`, `tb_kategori`.`icon` AS `icon`, `tb_kategori`.`istransportasi` AS `istransportasi`, `tb_kategori`.`click` AS `click` FROM tb_kategori";
    // Zero bind arguments; the pooled query stays held by this LiveData until finalize releases
    // it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Every getter here watches tb_kategori, so insert or deleteAllData makes all of them reload.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tb_kategori"}, false, new Callable<List<KategoriEntity>>() {
      @Override
      public List<KategoriEntity> call() throws Exception {
        // Runs on every reload; the cursor is closed in finally even if building an entity throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is created before the loop, so an empty table yields an empty list, not null.
          final List<KategoriEntity> _result = new ArrayList<KategoriEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final KategoriEntity _item;
            final Integer _tmpId;
            if (_cursor.isNull(0)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(0);
            }
            final String _tmpTitle;
            if (_cursor.isNull(1)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(1);
            }
            final String _tmpDesc;
            if (_cursor.isNull(2)) {
              _tmpDesc = null;
            } else {
              _tmpDesc = _cursor.getString(2);
            }
            final String _tmpImg;
            if (_cursor.isNull(3)) {
              _tmpImg = null;
            } else {
              _tmpImg = _cursor.getString(3);
            }
            final String _tmpIcon;
            if (_cursor.isNull(4)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(4);
            }
            final Integer _tmpIstransportasi;
            if (_cursor.isNull(5)) {
              _tmpIstransportasi = null;
            } else {
              _tmpIstransportasi = _cursor.getInt(5);
            }
            final boolean _tmpClick;
            final int _tmp;
            // Unlike the other columns, click has no isNull check: getInt(6) is compared with 0,
            // so 1 gives true and 0 gives false.
            _tmp = _cursor.getInt(6);
            _tmpClick = _tmp != 0;
            // One entity per row, built from the seven values in SELECT order.
            _item = new KategoriEntity(_tmpId,_tmpTitle,_tmpDesc,_tmpImg,_tmpIcon,_tmpIstransportasi,_tmpClick);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query to Room once the Callable is garbage collected, since the
      // LiveData may re-run it until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<KategoriEntity>> getDataViewFavorite() {
    // istransportasi != 1 keeps rows holding other numbers such as 0 or 2 but also drops rows
    // where istransportasi is NULL, because a NULL comparison never matches; for values 1, 0 and
    // NULL only the 0 row is returned.
    final String _sql = "SELECT `tb_kategori`.`id` AS `id`, `tb_kategori`.`title` AS `title`, `tb_kategori`.`desc` AS `desc`, `tb_kategori`.`img` AS `img`, `tb_kategori`.`icon` AS `icon`, `tb_kategori`.`istransportasi` AS `istransportasi`, `tb_kategori`.`click` AS `click` FROM tb_kategori WHERE istransportasi != 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"tb_kategori"}, false, new Callable<List<KategoriEntity>>() {
      @Override
      public List<KategoriEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Mapping from here on is the same as in getAllData and only the WHERE clause differs,
          // so a column change must be copied into all four getters.
          final List<KategoriEntity> _result = new ArrayList<KategoriEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final KategoriEntity _item;
            final Integer _tmpId;
            if (_cursor.isNull(0)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(0);
            }
            final String _tmpTitle;
            if (_cursor.isNull(1)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(1);
            }
            final String _tmpDesc;
            if (_cursor.isNull(2)) {
              _tmpDesc = null;
            } else {
              _tmpDesc = _cursor.getString(2);
            }
            final String _tmpImg;
            if (_cursor.isNull(3)) {
              _tmpImg = null;
            } else {
              _tmpImg = _cursor.getString(3);
            }
            final String _tmpIcon;
            if (_cursor.isNull(4)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(4);
            }
            final Integer _tmpIstransportasi;
            if (_cursor.isNull(5)) {
              _tmpIstransportasi = null;
            } else {
              _tmpIstransportasi = _cursor.getInt(5);
            }
            final boolean _tmpClick;
            final int _tmp;
            _tmp = _cursor.getInt(6);
            _tmpClick = _tmp != 0;
            _item = new KategoriEntity(_tmpId,_tmpTitle,_tmpDesc,_tmpImg,_tmpIcon,_tmpIstransportasi,_tmpClick);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<KategoriEntity>> getDataViewMaps() {
    // id != 0 excludes the row with id 0 and, as with any NULL comparison, rows whose id is NULL;
    // for ids 0, 3 and 7 the list holds 3 and 7.
    final String _sql = "SELECT `tb_kategori`.`id` AS `id`, `tb_kategori`.`title` AS `title`, `tb_kategori`.`desc` AS `desc`, `tb_kategori`.`img` AS `img`, `tb_kategori`.`icon` AS `icon`, `tb_kategori`.`istransportasi` AS `istransportasi`, `tb_kategori`.`click` AS `click` FROM tb_kategori WHERE id != 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Each call builds a separate LiveData and pooled query, so calling getDataViewMaps twice
    // gives two independent sources that each re-query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tb_kategori"}, false, new Callable<List<KategoriEntity>>() {
      @Override
      public List<KategoriEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<KategoriEntity> _result = new ArrayList<KategoriEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final KategoriEntity _item;
            final Integer _tmpId;
            if (_cursor.isNull(0)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(0);
            }
            final String _tmpTitle;
            if (_cursor.isNull(1)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(1);
            }
            final String _tmpDesc;
            if (_cursor.isNull(2)) {
              _tmpDesc = null;
            } else {
              _tmpDesc = _cursor.getString(2);
            }
            final String _tmpImg;
            if (_cursor.isNull(3)) {
              _tmpImg = null;
            } else {
              _tmpImg = _cursor.getString(3);
            }
            final String _tmpIcon;
            if (_cursor.isNull(4)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(4);
            }
            final Integer _tmpIstransportasi;
            if (_cursor.isNull(5)) {
              _tmpIstransportasi = null;
            } else {
              _tmpIstransportasi = _cursor.getInt(5);
            }
            // click again relies on getInt alone, so a stored value such as 2 also reads as true.
            final boolean _tmpClick;
            final int _tmp;
            _tmp = _cursor.getInt(6);
            _tmpClick = _tmp != 0;
            _item = new KategoriEntity(_tmpId,_tmpTitle,_tmpDesc,_tmpImg,_tmpIcon,_tmpIstransportasi,_tmpClick);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<KategoriEntity>> getDataViewPariwisata() {
    // Both filters must hold: id 4 with istransportasi 0 is kept, id 0 with istransportasi 0 is
    // dropped, and id 4 with istransportasi 1 or NULL is dropped.
    final String _sql = "SELECT `tb_kategori`.`id` AS `id`, `tb_kategori`.`title` AS `title`, `tb_kategori`.`desc` AS `desc`, `tb_kategori`.`img` AS `img`, `tb_kategori`.`icon` AS `icon`, `tb_kategori`.`istransportasi` AS `istransportasi`, `tb_kategori`.`click` AS `click` FROM tb_kategori WHERE istransportasi != 1 AND id != 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // With inTransaction false, each reload reads outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tb_kategori"}, false, new Callable<List<KategoriEntity>>() {
      @Override
      public List<KategoriEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<KategoriEntity> _result = new ArrayList<KategoriEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final KategoriEntity _item;
            final Integer _tmpId;
            if (_cursor.isNull(0)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(0);
            }
            final String _tmpTitle;
            if (_cursor.isNull(1)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(1);
            }
            final String _tmpDesc;
            if (_cursor.isNull(2)) {
              _tmpDesc = null;
            } else {
              _tmpDesc = _cursor.getString(2);
            }
            final String _tmpImg;
            if (_cursor.isNull(3)) {
              _tmpImg = null;
            } else {
              _tmpImg = _cursor.getString(3);
            }
            final String _tmpIcon;
            if (_cursor.isNull(4)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(4);
            }
            final Integer _tmpIstransportasi;
            if (_cursor.isNull(5)) {
              _tmpIstransportasi = null;
            } else {
              _tmpIstransportasi = _cursor.getInt(5);
            }
            final boolean _tmpClick;
            final int _tmp;
            _tmp = _cursor.getInt(6);
            _tmpClick = _tmp != 0;
            _item = new KategoriEntity(_tmpId,_tmpTitle,_tmpDesc,_tmpImg,_tmpIcon,_tmpIstransportasi,_tmpClick);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Empty because every column maps to a String, Integer or boolean without a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
