/*
 * Maps rows of the tb_kategori_item table to KategoriItemEntity objects and back through the Room
 * library. Writes (insert, delete all, delete by category, set the save flag) each run
 * synchronously inside their own transaction, using statements built once in the constructor and
 * reused on every call. The four reads return LiveData that Room's invalidation tracker re-queries
 * whenever tb_kategori_item changes, so any write made through this class makes every observed
 * list reload. All twelve columns cross the boundary as nullable Integer or String, and SQL NULL
 * maps to Java null in both directions.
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

import com.lorratia.lunpia.db.entity.KategoriItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of KategoriItemDao; all instances share nothing but the RoomDatabase passed
 * in, so one instance per database is enough and its methods may be called from several threads as
 * Room allows.
 */
@SuppressWarnings("unchecked")
public final class KategoriItemDao_Impl implements KategoriItemDao {
  /**
   * Database every statement, transaction and LiveData query in this class runs against; also the
   * source of the invalidation tracker that drives the reads.
   */
  private final RoomDatabase __db;

  /**
   * Wraps the INSERT OR REPLACE statement and the bind step that copies an entity's twelve fields
   * into its placeholders.
   */
  private final EntityInsertionAdapter<KategoriItemEntity> insertionAdapter;

  /**
   * Shared statement for wiping the whole table; it is acquired and released around each call so
   * it can be reused instead of recompiled.
   */
  private final SharedSQLiteStatement deleteAllDataStatement;

  /**
   * Shared statement for deleting the rows of one idkategori; its single placeholder is rebound on
   * every call.
   */
  private final SharedSQLiteStatement deleteDataByKategoriStatement;

  /**
   * Shared statement that sets the save column of one row, looked up by id.
   */
  private final SharedSQLiteStatement updateDataFavoriteStatement;

  /**
   * Only the SQL text and bind logic are set up here; no statement touches the database until one
   * of the write methods acquires it.
   */
  public KategoriItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.insertionAdapter = new EntityInsertionAdapter<KategoriItemEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE replaces a row whose primary key already exists.
        return "INSERT OR REPLACE INTO `tb_kategori_item` (`id`,`idkategori`,`image`,`title`,`save`,`location`,`timeopen`,`timeclose`,`starrate`,`startotal`,`lat`,`lng`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholders 1 to 12 follow the column list of the INSERT text exactly, so adding,
      // removing or reordering a column needs the same change in both places.
      @Override
      public void bind(SupportSQLiteStatement stmt, KategoriItemEntity value) {
        // A null field is bound as SQL NULL rather than skipped, because every placeholder must be
        // filled before the statement runs.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          // The Integer id is unboxed and widened to long, the only integer type the bind API
          // takes; values outside the int range cannot occur here.
          stmt.bindLong(1, value.getId());
        }
        if (value.getIdkategori() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getIdkategori());
        }
        if (value.getImage() == null) {
          stmt.bindNull(3);
        } else {
          // Image, title, location, the opening and closing times, the star fields and the
          // coordinates are all bound as text, so they are stored exactly as the entity holds
          // them, with no numeric parsing.
          stmt.bindString(3, value.getImage());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getSave() == null) {
          stmt.bindNull(5);
        } else {
          // save is the flag the favorite queries filter on with save = 1; this method stores
          // whatever value the entity carries.
          stmt.bindLong(5, value.getSave());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocation());
        }
        if (value.getTimeopen() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTimeopen());
        }
        if (value.getTimeclose() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTimeclose());
        }
        if (value.getStarrate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStarrate());
        }
        if (value.getStartotal() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStartotal());
        }
        if (value.getLat() == null) {
          stmt.bindNull(11);
        } else {
          // lat and lng are bound as strings, and the reads return them as strings, so no numeric
          // precision is gained or lost in the database.
          stmt.bindString(11, value.getLat());
        }
        if (value.getLng() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLng());
        }
      }
    };
    // Without a WHERE clause this removes every row; the LiveData reads then deliver empty lists.
    this.deleteAllDataStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_kategori_item";
        return _query;
      }
    };
    this.deleteDataByKategoriStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 takes the category id; a NULL bound here matches no row, because
        // idkategori = NULL is never true in SQL.
        final String _query = "DELETE FROM tb_kategori_item WHERE idkategori = ?";
        return _query;
      }
    };
    this.updateDataFavoriteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new save value and placeholder 2 is the row id, the reverse of the
        // argument order of updateDataFavorite.
        final String _query = "UPDATE tb_kategori_item SET save = ? WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Writes one entity; if its primary key already exists the old row is replaced, and the change
   * triggers a reload of every observed list from this class.
   */
  @Override
  public void insert(KategoriItemEntity kategori) {
    // Room throws here if the call is made while a suspending transaction is in progress, since a
    // blocking transaction on this thread could deadlock with it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter acquires its own statement, binds the entity and executes it; any exception
      // skips setTransactionSuccessful.
      insertionAdapter.insert(kategori);
      __db.setTransactionSuccessful();
    } finally {
      // Ending a transaction that was never marked successful rolls it back, so a failed insert
      // leaves the table unchanged.
      __db.endTransaction();
    }
  }

  /**
   * Deletes all rows in a single transaction; on an empty table the statement simply affects zero
   * rows.
   */
  @Override
  public void deleteAllData() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and must be handed back in the
    // finally block, or the shared slot would stay taken and later calls would compile a fresh
    // statement.
    final SupportSQLiteStatement _stmt = deleteAllDataStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction so the statement is returned only once it is no longer
      // in use, whether the delete succeeded or threw.
      deleteAllDataStatement.release(_stmt);
    }
  }

  /**
   * Deletes every row whose idkategori equals the argument; for example, with rows in categories
   * 1, 1 and 2, passing 1 removes two rows and leaves one.
   */
  @Override
  public void deleteDataByKategori(Integer idKategori) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteDataByKategoriStatement.acquire();
    // A null argument is bound as NULL, which matches no row, so the call then deletes nothing
    // instead of failing.
    if (idKategori == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, idKategori);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      deleteDataByKategoriStatement.release(_stmt);
    }
  }

  /**
   * Sets the save column of the row whose id is idItem; calling it with (5, 1) makes row 5 appear
   * in both favorite queries, while (5, 0) removes it from them.
   */
  @Override
  public void updateDataFavorite(Integer idItem, Integer save) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateDataFavoriteStatement.acquire();
    // save goes to placeholder 1 because it appears first in the SQL text, even though it is the
    // second argument.
    if (save == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, save);
    }
    // A null idItem matches no row, so the update then changes nothing and no error is raised.
    if (idItem == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindLong(2, idItem);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      updateDataFavoriteStatement.release(_stmt);
    }
  }

  /**
   * Returns the whole table as observable data; the query runs only when the LiveData is active
   * and again after each change to tb_kategori_item.
   */
  @Override
  public LiveData<List<KategoriItemEntity>> getAllData() {
    // Each column is listed and aliased explicitly, so its position in the result is fixed and the
    // reader below can use indices 0 to 11 directly without looking columns up by name.
    final String _sql = "SELECT `tb_kategori_item`.`id` AS `id`, `tb_kategori_item`.`idkategori` AS `idkategori`, `tb_kategori_item`.`image` AS `image`, `tb_kategori_item`.`title` AS `title`, `tb_kategori_item`.`save` AS `save`, `tb_kategori_item`.`location` AS `location`, `tb_kategori_item`.`timeopen` AS `timeopen`, `tb_kategori_item`.`timeclose` AS `timeclose`, `tb_kategori_item`.`starrate` AS `starrate`, `tb_kategori_item`.`startotal` AS `startotal`, `tb_kategori_item`.`lat` AS `lat`, `tb_kategori_item`.`lng` AS `lng` FROM tb_kategori_item";
    // The zero means the query has no placeholders; the pooled query object is kept for the life
    // of the LiveData and reused on each re-run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watching tb_kategori_item ties refreshes to writes on that table; the false flag runs each
    // query outside a transaction, on Room's background executor rather than the caller's thread.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tb_kategori_item"}, false, new Callable<List<KategoriItemEntity>>() {
      @Override
      public List<KategoriItemEntity> call() throws Exception {
        // Runs the prepared query without copying the cursor and without a cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized from the row count, so no resizing happens while filling it; with no
          // rows the result is an empty list, never null.
          final List<KategoriItemEntity> _result = new ArrayList<KategoriItemEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final KategoriItemEntity _item;
            final Integer _tmpId;
            // isNull is checked first because getInt on a NULL column returns 0, which would make
            // a missing id look like a real one.
            if (_cursor.isNull(0)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(0);
            }
            final Integer _tmpIdkategori;
            if (_cursor.isNull(1)) {
              _tmpIdkategori = null;
            } else {
              _tmpIdkategori = _cursor.getInt(1);
            }
            final String _tmpImage;
            if (_cursor.isNull(2)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(2);
            }
            final String _tmpTitle;
            if (_cursor.isNull(3)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(3);
            }
            final Integer _tmpSave;
            if (_cursor.isNull(4)) {
              _tmpSave = null;
            } else {
              _tmpSave = _cursor.getInt(4);
            }
            final String _tmpLocation;
            if (_cursor.isNull(5)) {
              _tmpLocation = null;
            } else {
              _tmpLocation = _cursor.getString(5);
            }
            final String _tmpTimeopen;
            if (_cursor.isNull(6)) {
              _tmpTimeopen = null;
            } else {
              _tmpTimeopen = _cursor.getString(6);
            }
            final String _tmpTimeclose;
            if (_cursor.isNull(7)) {
              _tmpTimeclose = null;
            } else {
              _tmpTimeclose = _cursor.getString(7);
            }
            final String _tmpStarrate;
            if (_cursor.isNull(8)) {
              _tmpStarrate = null;
            } else {
              _tmpStarrate = _cursor.getString(8);
            }
            final String _tmpStartotal;
            if (_cursor.isNull(9)) {
              _tmpStartotal = null;
            } else {
              _tmpStartotal = _cursor.getString(9);
            }
            final String _tmpLat;
            if (_cursor.isNull(10)) {
              _tmpLat = null;
            } else {
              _tmpLat = _cursor.getString(10);
            }
            final String _tmpLng;
            if (_cursor.isNull(11)) {
              _tmpLng = null;
            } else {
              _tmpLng = _cursor.getString(11);
            }
            // Constructor arguments follow the column order of the SELECT; a change in the
            // entity's constructor signature must be mirrored here and in the other three readers.
            _item = new KategoriItemEntity(_tmpId,_tmpIdkategori,_tmpImage,_tmpTitle,_tmpSave,_tmpLocation,_tmpTimeopen,_tmpTimeclose,_tmpStarrate,_tmpStartotal,_tmpLat,_tmpLng);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally so that a failure while mapping a row does not leak
          // it.
          _cursor.close();
        }
      }

      // The pooled query is returned only when this callable is garbage collected, since the
      // LiveData may call it any number of times before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same observable list as getAllData, but limited to one category; it still reloads on any
   * change to the table, not just to rows of that category.
   */
  @Override
  public LiveData<List<KategoriItemEntity>> getDataByKategori(Integer idKategori) {
    // With SELECT * the column positions are not fixed by the SQL text, so the reader resolves
    // each index by name before reading rows.
    final String _sql = "SELECT * FROM tb_kategori_item WHERE idkategori = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The argument is bound once, when the LiveData is created; later reloads reuse it, and a null
    // argument yields an empty list on every load.
    if (idKategori == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, idKategori);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"tb_kategori_item"}, false, new Callable<List<KategoriItemEntity>>() {
      @Override
      public List<KategoriItemEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looking the index up by name throws if a column is missing from the table, so a schema
          // mismatch fails at once instead of reading the wrong column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIdkategori = CursorUtil.getColumnIndexOrThrow(_cursor, "idkategori");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfSave = CursorUtil.getColumnIndexOrThrow(_cursor, "save");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfTimeopen = CursorUtil.getColumnIndexOrThrow(_cursor, "timeopen");
          final int _cursorIndexOfTimeclose = CursorUtil.getColumnIndexOrThrow(_cursor, "timeclose");
          final int _cursorIndexOfStarrate = CursorUtil.getColumnIndexOrThrow(_cursor, "starrate");
          final int _cursorIndexOfStartotal = CursorUtil.getColumnIndexOrThrow(_cursor, "startotal");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          // Indices are resolved once per query, outside the row loop, and then reused for every
          // row.
          final List<KategoriItemEntity> _result = new ArrayList<KategoriItemEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final KategoriItemEntity _item;
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final Integer _tmpIdkategori;
            if (_cursor.isNull(_cursorIndexOfIdkategori)) {
              _tmpIdkategori = null;
            } else {
              _tmpIdkategori = _cursor.getInt(_cursorIndexOfIdkategori);
            }
            final String _tmpImage;
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final Integer _tmpSave;
            if (_cursor.isNull(_cursorIndexOfSave)) {
              _tmpSave = null;
            } else {
              _tmpSave = _cursor.getInt(_cursorIndexOfSave);
            }
            final String _tmpLocation;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmpLocation = null;
            } else {
              _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            }
            final String _tmpTimeopen;
            if (_cursor.isNull(_cursorIndexOfTimeopen)) {
              _tmpTimeopen = null;
            } else {
              _tmpTimeopen = _cursor.getString(_cursorIndexOfTimeopen);
            }
            final String _tmpTimeclose;
            if (_cursor.isNull(_cursorIndexOfTimeclose)) {
              _tmpTimeclose = null;
            } else {
              _tmpTimeclose = _cursor.getString(_cursorIndexOfTimeclose);
            }
            final String _tmpStarrate;
            if (_cursor.isNull(_cursorIndexOfStarrate)) {
              _tmpStarrate = null;
            } else {
              _tmpStarrate = _cursor.getString(_cursorIndexOfStarrate);
            }
            final String _tmpStartotal;
            if (_cursor.isNull(_cursorIndexOfStartotal)) {
              _tmpStartotal = null;
            } else {
              _tmpStartotal = _cursor.getString(_cursorIndexOfStartotal);
            }
            final String _tmpLat;
            if (_cursor.isNull(_cursorIndexOfLat)) {
              _tmpLat = null;
            } else {
              _tmpLat = _cursor.getString(_cursorIndexOfLat);
            }
            final String _tmpLng;
            if (_cursor.isNull(_cursorIndexOfLng)) {
              _tmpLng = null;
            } else {
              _tmpLng = _cursor.getString(_cursorIndexOfLng);
            }
            // Rows are mapped exactly as in getAllData, only through the resolved indices instead
            // of fixed positions.
            _item = new KategoriItemEntity(_tmpId,_tmpIdkategori,_tmpImage,_tmpTitle,_tmpSave,_tmpLocation,_tmpTimeopen,_tmpTimeclose,_tmpStarrate,_tmpStartotal,_tmpLat,_tmpLng);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Same lifetime rule as the other readers: the bound query stays alive as long as this
      // callable and is returned to the pool only at collection.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observable list of rows whose save column is exactly 1; rows with 0, NULL or any other value
   * are left out.
   */
  @Override
  public LiveData<List<KategoriItemEntity>> getAllDataFavorite() {
    // For example, rows with save values 1, 0 and NULL give a one-element list; after
    // updateDataFavorite marks another row with 1, the tracker reloads and the list has two
    // elements.
    final String _sql = "SELECT `tb_kategori_item`.`id` AS `id`, `tb_kategori_item`.`idkategori` AS `idkategori`, `tb_kategori_item`.`image` AS `image`, `tb_kategori_item`.`title` AS `title`, `tb_kategori_item`.`save` AS `save`, `tb_kategori_item`.`location` AS `location`, `tb_kategori_item`.`timeopen` AS `timeopen`, `tb_kategori_item`.`timeclose` AS `timeclose`, `tb_kategori_item`.`starrate` AS `starrate`, `tb_kategori_item`.`startotal` AS `startotal`, `tb_kategori_item`.`lat` AS `lat`, `tb_kategori_item`.`lng` AS `lng` FROM tb_kategori_item WHERE save = 1";
    // No placeholders, because the filter value 1 is written into the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"tb_kategori_item"}, false, new Callable<List<KategoriItemEntity>>() {
      @Override
      public List<KategoriItemEntity> call() throws Exception {
        // Each reload reads the whole filtered result again; the list delivered earlier is not
        // changed in place.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<KategoriItemEntity> _result = new ArrayList<KategoriItemEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final KategoriItemEntity _item;
            final Integer _tmpId;
            if (_cursor.isNull(0)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(0);
            }
            final Integer _tmpIdkategori;
            if (_cursor.isNull(1)) {
              _tmpIdkategori = null;
            } else {
              _tmpIdkategori = _cursor.getInt(1);
            }
            final String _tmpImage;
            if (_cursor.isNull(2)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(2);
            }
            final String _tmpTitle;
            if (_cursor.isNull(3)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(3);
            }
            final Integer _tmpSave;
            if (_cursor.isNull(4)) {
              _tmpSave = null;
            } else {
              _tmpSave = _cursor.getInt(4);
            }
            final String _tmpLocation;
            if (_cursor.isNull(5)) {
              _tmpLocation = null;
            } else {
              _tmpLocation = _cursor.getString(5);
            }
            final String _tmpTimeopen;
            if (_cursor.isNull(6)) {
              _tmpTimeopen = null;
            } else {
              _tmpTimeopen = _cursor.getString(6);
            }
            final String _tmpTimeclose;
            if (_cursor.isNull(7)) {
              _tmpTimeclose = null;
            } else {
              _tmpTimeclose = _cursor.getString(7);
            }
            final String _tmpStarrate;
            if (_cursor.isNull(8)) {
              _tmpStarrate = null;
            } else {
              _tmpStarrate = _cursor.getString(8);
            }
            final String _tmpStartotal;
            if (_cursor.isNull(9)) {
              _tmpStartotal = null;
            } else {
              _tmpStartotal = _cursor.getString(9);
            }
            final String _tmpLat;
            if (_cursor.isNull(10)) {
              _tmpLat = null;
            } else {
              _tmpLat = _cursor.getString(10);
            }
            final String _tmpLng;
            if (_cursor.isNull(11)) {
              _tmpLng = null;
            } else {
              _tmpLng = _cursor.getString(11);
            }
            _item = new KategoriItemEntity(_tmpId,_tmpIdkategori,_tmpImage,_tmpTitle,_tmpSave,_tmpLocation,_tmpTimeopen,_tmpTimeclose,_tmpStarrate,_tmpStartotal,_tmpLat,_tmpLng);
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
   * Combines both filters: rows in the given category whose save column equals 1; a null category
   * yields an empty list.
   */
  @Override
  public LiveData<List<KategoriItemEntity>> getDataFavoriteByKategori(Integer idKategori) {
    // The fixed value 1 is written into the SQL and only the category takes a placeholder, so the
    // query holds exactly one bind argument.
    final String _sql = "SELECT * FROM tb_kategori_item WHERE save = 1 AND idkategori = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (idKategori == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, idKategori);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"tb_kategori_item"}, false, new Callable<List<KategoriItemEntity>>() {
      @Override
      public List<KategoriItemEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // As in getDataByKategori, SELECT * means each column index is found by name, and a
          // missing column throws here.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIdkategori = CursorUtil.getColumnIndexOrThrow(_cursor, "idkategori");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfSave = CursorUtil.getColumnIndexOrThrow(_cursor, "save");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfTimeopen = CursorUtil.getColumnIndexOrThrow(_cursor, "timeopen");
          final int _cursorIndexOfTimeclose = CursorUtil.getColumnIndexOrThrow(_cursor, "timeclose");
          final int _cursorIndexOfStarrate = CursorUtil.getColumnIndexOrThrow(_cursor, "starrate");
          final int _cursorIndexOfStartotal = CursorUtil.getColumnIndexOrThrow(_cursor, "startotal");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final List<KategoriItemEntity> _result = new ArrayList<KategoriItemEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final KategoriItemEntity _item;
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final Integer _tmpIdkategori;
            if (_cursor.isNull(_cursorIndexOfIdkategori)) {
              _tmpIdkategori = null;
            } else {
              _tmpIdkategori = _cursor.getInt(_cursorIndexOfIdkategori);
            }
            final String _tmpImage;
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final Integer _tmpSave;
            if (_cursor.isNull(_cursorIndexOfSave)) {
              _tmpSave = null;
            } else {
              _tmpSave = _cursor.getInt(_cursorIndexOfSave);
            }
            final String _tmpLocation;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmpLocation = null;
            } else {
              _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            }
            final String _tmpTimeopen;
            if (_cursor.isNull(_cursorIndexOfTimeopen)) {
              _tmpTimeopen = null;
            } else {
              _tmpTimeopen = _cursor.getString(_cursorIndexOfTimeopen);
            }
            final String _tmpTimeclose;
            if (_cursor.isNull(_cursorIndexOfTimeclose)) {
              _tmpTimeclose = null;
            } else {
              _tmpTimeclose = _cursor.getString(_cursorIndexOfTimeclose);
            }
            final String _tmpStarrate;
            if (_cursor.isNull(_cursorIndexOfStarrate)) {
              _tmpStarrate = null;
            } else {
              _tmpStarrate = _cursor.getString(_cursorIndexOfStarrate);
            }
            final String _tmpStartotal;
            if (_cursor.isNull(_cursorIndexOfStartotal)) {
              _tmpStartotal = null;
            } else {
              _tmpStartotal = _cursor.getString(_cursorIndexOfStartotal);
            }
            final String _tmpLat;
            if (_cursor.isNull(_cursorIndexOfLat)) {
              _tmpLat = null;
            } else {
              _tmpLat = _cursor.getString(_cursorIndexOfLat);
            }
            final String _tmpLng;
            if (_cursor.isNull(_cursorIndexOfLng)) {
              _tmpLng = null;
            } else {
              _tmpLng = _cursor.getString(_cursorIndexOfLng);
            }
            // The entity is built from the same twelve values in the same order as in the other
            // three readers.
            _item = new KategoriItemEntity(_tmpId,_tmpIdkategori,_tmpImage,_tmpTitle,_tmpSave,_tmpLocation,_tmpTimeopen,_tmpTimeclose,_tmpStarrate,_tmpStartotal,_tmpLat,_tmpLng);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the single-argument query to the pool once the LiveData no longer references this
      // callable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list because every column is read and written directly as Integer or String,
   * so no type converter is involved.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
