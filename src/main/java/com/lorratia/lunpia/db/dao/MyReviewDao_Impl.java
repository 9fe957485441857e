/*
 * Stores, deletes and observes review rows in the tb_ulasan table through the Room database passed
 * to the constructor. The constructor prepares one insert adapter and two reusable delete
 * statements. Each write method runs its statement inside its own transaction, which commits only
 * when execution returns normally. getAllData runs no query when called. It returns LiveData whose
 * Callable reads every row, ordered by date descending, and runs again when the invalidation
 * tracker reports a change to tb_ulasan. As a result, insert and both deletes reach active
 * observers as a fresh list.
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

import com.lorratia.lunpia.db.entity.MyReviewEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MyReviewDao_Impl implements MyReviewDao {
  // Database that every statement here is compiled against and whose transactions wrap each write;
  // the same instance supplies the invalidation tracker used by getAllData.
  private final RoomDatabase __db;

  // Holds the INSERT for MyReviewEntity and binds one entity per call; insert() hands it each
  // entity inside a transaction.
  private final EntityInsertionAdapter<MyReviewEntity> __insertionAdapterOfMyReviewEntity;

  // Compiled once and handed out by acquire(); each caller must release() it so later calls can
  // reuse the same compiled statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDataByIdx;

  public MyReviewDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMyReviewEntity = new EntityInsertionAdapter<MyReviewEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a duplicate key replaces the existing row.
        return "INSERT OR REPLACE INTO `tb_ulasan` (`id`,`idx`,`place`,`imageplace`,`rating`,`review`,`date`,`image`,`picuser`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyReviewEntity value) {
        // Each nullable getter binds SQL NULL instead of being unboxed, so a null field never
        // throws here; positions 1 to 9 must keep the column order of createQuery.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          // The Integer id is unboxed and widened to long for bindLong, so an id of 5 is stored as
          // the integer 5.
          stmt.bindLong(1, value.getId());
        }
        if (value.getIdx() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIdx());
        }
        if (value.getPlace() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPlace());
        }
        if (value.getImageplace() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImageplace());
        }
        if (value.getRating() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRating());
        }
        if (value.getReview() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getReview());
        }
        if (value.getDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDate());
        }
        if (value.getImage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImage());
        }
        if (value.getPicuser() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPicuser());
        }
      }
    };
    this.__preparedStmtOfDeleteAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_ulasan";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDataByIdx = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_ulasan WHERE idx = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final MyReviewEntity data) {
    // Fails fast when called from inside a suspending transaction, where this blocking begin/end
    // pair would not be allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMyReviewEntity.insert(data);
      // Marks the work for commit; if insert throws, this line is skipped and endTransaction rolls
      // the row back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllData() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction opens and released in finally after it ends, so the
    // statement returns to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllData.acquire();
    __db.beginTransaction();
    try {
      // No WHERE clause, so every review row goes; on an empty table it changes nothing and still
      // commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllData.release(_stmt);
    }
  }

  @Override
  public void deleteDataByIdx(final String idx) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDataByIdx.acquire();
    // A null idx binds NULL, and because idx = NULL is never true in SQL, the delete then matches
    // no row.
    if (idx == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, idx);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after endTransaction so no other caller rebinds this statement while it is
      // still in use.
      __preparedStmtOfDeleteDataByIdx.release(_stmt);
    }
  }

  @Override
  public LiveData<List<MyReviewEntity>> getAllData() {
    final String _sql = "SELECT `tb_ulasan`.`id` AS `id`, `tb_ulasan`.`idx` AS `idx`, `tb_ulasan`.`place` AS `place`, `tb_ulasan`.`imageplace` AS `imageplace`, `tb_ulasan`.`rating` AS `rating`, `tb_ulasan`.`review` AS `review`, `tb_ulasan`.`date` AS `date`, `tb_ulasan`.`image` AS `image`, `tb_ulasan`.`picuser` AS `picuser` FROM tb_ulasan ORDER BY date DESC";
    // Zero bind arguments since the query has no placeholders; the pooled query object stays held
    // until the Callable below is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches only tb_ulasan; false means call() runs without an enclosing transaction, and Room
    // re-runs it on its query executor whenever that table changes while the LiveData is active.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tb_ulasan"}, false, new Callable<List<MyReviewEntity>>() {
      @Override
      public List<MyReviewEntity> call() throws Exception {
        // Reads the cursor directly with no copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized from the row count; an empty table yields an empty list, never null.
          final List<MyReviewEntity> _result = new ArrayList<MyReviewEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MyReviewEntity _item;
            final Integer _tmpId;
            // Columns are read by position 0 to 8, matching the SELECT aliases above; reordering
            // either one without the other would swap fields.
            if (_cursor.isNull(0)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(0);
            }
            final String _tmpIdx;
            if (_cursor.isNull(1)) {
              _tmpIdx = null;
            } else {
              _tmpIdx = _cursor.getString(1);
            }
            final String _tmpPlace;
            if (_cursor.isNull(2)) {
              _tmpPlace = null;
            } else {
              _tmpPlace = _cursor.getString(2);
            }
            final String _tmpImageplace;
            if (_cursor.isNull(3)) {
              _tmpImageplace = null;
            } else {
              _tmpImageplace = _cursor.getString(3);
            }
            final String _tmpRating;
            if (_cursor.isNull(4)) {
              _tmpRating = null;
            } else {
              _tmpRating = _cursor.getString(4);
            }
            final String _tmpReview;
            if (_cursor.isNull(5)) {
              _tmpReview = null;
            } else {
              _tmpReview = _cursor.getString(5);
            }
            final String _tmpDate;
            if (_cursor.isNull(6)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(6);
            }
            final String _tmpImage;
            if (_cursor.isNull(7)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(7);
            }
            final String _tmpPicuser;
            if (_cursor.isNull(8)) {
              _tmpPicuser = null;
            } else {
              _tmpPicuser = _cursor.getString(8);
            }
            // Argument order must match the MyReviewEntity constructor, which receives the nine
            // columns in SELECT order.
            _item = new MyReviewEntity(_tmpId,_tmpIdx,_tmpPlace,_tmpImageplace,_tmpRating,_tmpReview,_tmpDate,_tmpImage,_tmpPicuser);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even if reading a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query object only when the Callable is collected, because the
        // LiveData may run it any number of times until then.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, since every column maps directly to Integer or String.
    return Collections.emptyList();
  }
}
