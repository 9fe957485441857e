/*
 * Stores and reads search-history rows in the SQLite table tb_riwayat_search through Room. The
 * constructor builds one insertion adapter and two reusable delete statements, all tied to the
 * given database. Each write method runs its statement between beginTransaction and
 * endTransaction, and marks the transaction successful only after the statement returns. Both read
 * methods return LiveData built by the invalidation tracker on tb_riwayat_search, so any insert or
 * delete through this class makes active observers re-run their query. The two queries differ: one
 * lists rows in table order, the other returns the newest ids first, capped by a limit.
 */
package com.lorratia.lunpia.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorratia.lunpia.db.entity.SearchEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class RiwayatSearchDao_Impl implements RiwayatSearchDao {
  /**
   * Database that every statement, transaction and query in this class runs against.
   */
  private final RoomDatabase db;

  /**
   * Compiles the insert SQL once and binds a SearchEntity's fields into it on each insert call.
   */
  private final EntityInsertionAdapter<SearchEntity> insertionAdapterOfSearchEntity;

  /**
   * Reusable statement handed out by acquire() and returned by release(), so the delete SQL is not
   * recompiled on every call.
   */
  private final SharedSQLiteStatement preparedStmtOfDeleteAllData;

  private final SharedSQLiteStatement preparedStmtOfDeleteDataById;

  public RiwayatSearchDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapterOfSearchEntity = new EntityInsertionAdapter<SearchEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert whose id already exists replace the row. The column order here fixes bind indexes 1 to 4 below.
        return "INSERT OR REPLACE INTO `tb_riwayat_search` (`id`,`img`,`kategori`,`nama`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchEntity value) {
        // Each nullable field is checked before binding: bindLong would unbox a null Integer and
        // throw, so SQL NULL is bound instead.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getImg() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImg());
        }
        if (value.getKategori() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getKategori());
        }
        if (value.getNama() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNama());
        }
      }
    };
    this.preparedStmtOfDeleteAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_riwayat_search";
        return _query;
      }
    };
    this.preparedStmtOfDeleteDataById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_riwayat_search WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(SearchEntity history) {
    // Room throws here if called inside a coroutine's suspending transaction, where this blocking
    // transaction could not take part.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertionAdapterOfSearchEntity.insert(history);
      // Only a transaction marked successful is committed by endTransaction; if insert throws,
      // this line is skipped and the finally block rolls back.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAllData() {
    db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally, so it returns to
    // the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteAllData.acquire();
    db.beginTransaction();
    try {
      // Removes every row; the invalidation tracker then re-runs any observed query from
      // getAllData or getDataWithLimit.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfDeleteAllData.release(_stmt);
    }
  }

  @Override
  public void deleteDataById(Integer id) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteDataById.acquire();
    // A null id binds NULL, and in SQL "id = NULL" is never true, so no row is deleted.
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, id);
    }
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfDeleteDataById.release(_stmt);
    }
  }

  @Override
  public LiveData<List<SearchEntity>> getAllData() {
    // The explicit aliases fix the column order as id, img, kategori, nama, which lets call() read
    // by positions 0 to 3 without looking up column indexes.
    final String _sql = "SELECT `tb_riwayat_search`.`id` AS `id`, `tb_riwayat_search`.`img` AS `img`, `tb_riwayat_search`.`kategori` AS `kategori`, `tb_riwayat_search`.`nama` AS `nama` FROM tb_riwayat_search";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable re-runs on each invalidation of tb_riwayat_search while the LiveData is
    // observed. The false flag means the query is not wrapped in a transaction.
    return db.getInvalidationTracker().createLiveData(new String[]{"tb_riwayat_search"}, false, new Callable<List<SearchEntity>>() {
      @Override
      public List<SearchEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // The list is sized to the row count; an empty table yields an empty list, not null.
          final List<SearchEntity> _result = new ArrayList<SearchEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _tmpId;
            if (_cursor.isNull(0)) {
              _tmpId = null;
            } else {
              // The column is read as int and boxed into Integer, so a stored NULL stays
              // distinguishable as null.
              _tmpId = _cursor.getInt(0);
            }
            final String _tmpImg;
            if (_cursor.isNull(1)) {
              _tmpImg = null;
            } else {
              _tmpImg = _cursor.getString(1);
            }
            final String _tmpKategori;
            if (_cursor.isNull(2)) {
              _tmpKategori = null;
            } else {
              _tmpKategori = _cursor.getString(2);
            }
            final String _tmpNama;
            if (_cursor.isNull(3)) {
              _tmpNama = null;
            } else {
              _tmpNama = _cursor.getString(3);
            }
            _result.add(new SearchEntity(_tmpId,_tmpImg,_tmpKategori,_tmpNama));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object is reused by every re-run of call(), so it is returned to Room's pool
        // only when this Callable is garbage collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<SearchEntity>> getDataWithLimit(final Integer limit) {
    // Newest ids come first. For example, ids 1 to 8 with a limit of 5 give 8, 7, 6, 5, 4.
    final String _sql = "SELECT * FROM tb_riwayat_search ORDER BY id DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The limit is bound once, here, so every later re-run of the query uses this same value.
    if (limit == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, limit);
    }
    return db.getInvalidationTracker().createLiveData(new String[]{"tb_riwayat_search"}, false, new Callable<List<SearchEntity>>() {
      @Override
      public List<SearchEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // SELECT * does not fix a column order, so indexes are looked up by name; a missing
          // column throws instead of reading the wrong one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
          final int _cursorIndexOfKategori = CursorUtil.getColumnIndexOrThrow(_cursor, "kategori");
          final int _cursorIndexOfNama = CursorUtil.getColumnIndexOrThrow(_cursor, "nama");
          final List<SearchEntity> _result = new ArrayList<SearchEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SearchEntity _item;
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmpImg;
            if (_cursor.isNull(_cursorIndexOfImg)) {
              _tmpImg = null;
            } else {
              _tmpImg = _cursor.getString(_cursorIndexOfImg);
            }
            final String _tmpKategori;
            if (_cursor.isNull(_cursorIndexOfKategori)) {
              _tmpKategori = null;
            } else {
              _tmpKategori = _cursor.getString(_cursorIndexOfKategori);
            }
            final String _tmpNama;
            if (_cursor.isNull(_cursorIndexOfNama)) {
              _tmpNama = null;
            } else {
              _tmpNama = _cursor.getString(_cursorIndexOfNama);
            }
            _item = new SearchEntity(_tmpId,_tmpImg,_tmpKategori,_tmpNama);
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

  /**
   * This DAO needs no type converters, so the list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
