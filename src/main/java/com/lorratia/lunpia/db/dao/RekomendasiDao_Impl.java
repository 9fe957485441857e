/*
 * Persists recommendation rows in tb_rekomendasi through the Room database passed in. Rows are
 * added one entity at a time by insert-or-replace, removed all at once by a single delete, and
 * read back as a LiveData list ordered by starrate descending. Insert and delete each run in their
 * own transaction, so a failure rolls back only that write. The LiveData re-queries when the
 * invalidation tracker reports that tb_rekomendasi changed, so both writes reach observers without
 * an explicit refresh.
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

import com.lorratia.lunpia.db.entity.RekomendasiEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RekomendasiDao_Impl implements RekomendasiDao {
  // Database that compiles each statement here, wraps each write in a transaction and tracks table
  // changes for getAllData.
  private final RoomDatabase __db;

  // Binds one RekomendasiEntity into the nine-placeholder INSERT each time insert() runs.
  private final EntityInsertionAdapter<RekomendasiEntity> __insertionAdapterOfRekomendasiEntity;

  // Compiled once and shared across calls; each acquire() must be matched by release() in a
  // finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllData;

  public RekomendasiDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRekomendasiEntity = new EntityInsertionAdapter<RekomendasiEntity>(__db) {
      @Override
      public String createQuery() {
        // Nine placeholders in this column order, filled by index in bind(). OR REPLACE makes a
        // conflicting row overwrite the old one.
        return "INSERT OR REPLACE INTO `tb_rekomendasi` (`id`,`img`,`title`,`distance`,`starrate`,`startotal`,`imguser`,`nmuser`,`comment`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RekomendasiEntity value) {
        // A null getter binds SQL NULL instead of being unboxed, so no field is required for the
        // insert to run.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          // Only id goes through bindLong; the other eight columns are bound as strings, including
          // distance, starrate and startotal.
          stmt.bindLong(1, value.getId());
        }
        if (value.getImg() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImg());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getDistance() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDistance());
        }
        if (value.getStarrate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStarrate());
        }
        if (value.getStartotal() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStartotal());
        }
        if (value.getImguser() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImguser());
        }
        if (value.getNmuser() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNmuser());
        }
        if (value.getComment() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getComment());
        }
      }
    };
    this.__preparedStmtOfDeleteAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_rekomendasi";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RekomendasiEntity data) {
    // Fails fast when called from inside a suspending transaction, where this blocking begin/end
    // pattern is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter acquires its statement, binds the entity, executes the insert and releases the
      // statement.
      __insertionAdapterOfRekomendasiEntity.insert(data);
      // Skipped if the insert throws, so endTransaction then rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllData() {
    __db.assertNotSuspendingTransaction();
    // Taken before the transaction and returned in finally after it ends, so the shared statement
    // is freed even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllData.acquire();
    __db.beginTransaction();
    try {
      // No WHERE clause, so every recommendation row is removed; an empty table stays empty and
      // the transaction still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllData.release(_stmt);
    }
  }

  @Override
  public LiveData<List<RekomendasiEntity>> getAllData() {
    // Sorting happens in SQLite on the stored starrate values; because starrate is written with
    // bindString, the resulting order depends on how the column's declared type stores those
    // strings.
    final String _sql = "SELECT `tb_rekomendasi`.`id` AS `id`, `tb_rekomendasi`.`img` AS `img`, `tb_rekomendasi`.`title` AS `title`, `tb_rekomendasi`.`distance` AS `distance`, `tb_rekomendasi`.`starrate` AS `starrate`, `tb_rekomendasi`.`startotal` AS `startotal`, `tb_rekomendasi`.`imguser` AS `imguser`, `tb_rekomendasi`.`nmuser` AS `nmuser`, `tb_rekomendasi`.`comment` AS `comment` FROM tb_rekomendasi ORDER BY starrate DESC";
    // Zero arguments since the query has no placeholders; the pooled query stays held until the
    // Callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes only tb_rekomendasi; call() runs without a transaction and re-runs on Room's query
    // executor whenever that table changes while the LiveData is active.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tb_rekomendasi"}, false, new Callable<List<RekomendasiEntity>>() {
      @Override
      public List<RekomendasiEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized from the row count; no rows gives an empty list, never null.
          final List<RekomendasiEntity> _result = new ArrayList<RekomendasiEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RekomendasiEntity _item;
            final Integer _tmpId;
            // Values are read by position 0 to 8, which must stay in step with the SELECT aliases
            // above.
            if (_cursor.isNull(0)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(0);
            }
            final String _tmpImg;
            if (_cursor.isNull(1)) {
              _tmpImg = null;
            } else {
              _tmpImg = _cursor.getString(1);
            }
            final String _tmpTitle;
            if (_cursor.isNull(2)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(2);
            }
            final String _tmpDistance;
            if (_cursor.isNull(3)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getString(3);
            }
            final String _tmpStarrate;
            if (_cursor.isNull(4)) {
              _tmpStarrate = null;
            } else {
              _tmpStarrate = _cursor.getString(4);
            }
            final String _tmpStartotal;
            if (_cursor.isNull(5)) {
              _tmpStartotal = null;
            } else {
              _tmpStartotal = _cursor.getString(5);
            }
            final String _tmpImguser;
            if (_cursor.isNull(6)) {
              _tmpImguser = null;
            } else {
              _tmpImguser = _cursor.getString(6);
            }
            final String _tmpNmuser;
            if (_cursor.isNull(7)) {
              _tmpNmuser = null;
            } else {
              _tmpNmuser = _cursor.getString(7);
            }
            final String _tmpComment;
            if (_cursor.isNull(8)) {
              _tmpComment = null;
            } else {
              _tmpComment = _cursor.getString(8);
            }
            // Argument order must match the RekomendasiEntity constructor, which takes the columns
            // in SELECT order.
            _item = new RekomendasiEntity(_tmpId,_tmpImg,_tmpTitle,_tmpDistance,_tmpStarrate,_tmpStartotal,_tmpImguser,_tmpNmuser,_tmpComment);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released even if a read throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled query once the Callable is collected, because the LiveData may run
        // it repeatedly until then.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // No converters are needed, since every column maps directly to Integer or String.
    return Collections.emptyList();
  }
}
