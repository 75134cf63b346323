/*
 * Wraps an OrmLite DAO for Symbol rows, handed in by the caller, with create, update, delete,
 * count and finder queries, plus batch renumbering of symbol positions. Database errors are
 * printed rather than thrown, and methods that return a value then give a fallback: 0, an empty
 * list, or null from findSymbolsByCategoryOrderByName. The positions written by
 * handleReorderWithinCategory are the sort key of findSymbolsByCat and findSymbolsByCatSortByName,
 * and DatabaseHelper.sortCategoriesByName calls findSymbolsByCategoryOrderByName.
 */
package hr.fer.tel.ictaac.komunikatorplus.database.repository;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import hr.fer.tel.ictaac.komunikatorplus.database.Category;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;
import hr.fer.tel.ictaac.komunikatorplus.database.util.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SymbolRepository {

	private Dao<Symbol, Long> symbolDao;
	private static final String TAG = "SymbolRepository";

	public SymbolRepository(Dao<Symbol, Long> symbolDao) {
		this.symbolDao = symbolDao;
	}

	public Dao<Symbol, Long> getSymbolDao() {
		return symbolDao;
	}

	/**
	 * Returns the row count OrmLite reports for the insert, or 0 when the insert throws.
	 */
	public int create(Symbol s) {
		int ret = 0;

		try {
			ret = getSymbolDao().create(s);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}


    /**
     * Works when safe_name holds the same lowered form without diacritics: "Čaj" becomes "caj" and
     * matches any safe_name containing caj, such as "caj s mlijekom". A % or _ in the input acts
     * as a LIKE wildcard, and a null name throws from convertToSafeName.
     */
    public List<Symbol> findSymbolsByName(String name) {
        List<Symbol> ret = new ArrayList<Symbol>();
        String safeName = DatabaseHelper.convertToSafeName(name);

        final QueryBuilder<Symbol, Long> queryBuilder = getSymbolDao().queryBuilder();
        try {
            ret.addAll(queryBuilder.where().like("safe_name", "%" + safeName + "%").query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * A result of 0 can mean an empty table or a failed query.
     */
    public long count() {
        long ret = 0;
        try {
            ret = getSymbolDao().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public int update(Symbol s) {
        int ret = 0;
        try {
            ret = getSymbolDao().update(s);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return ret;
    }

	public int delete(Symbol s) {

		// Default symbols are never removed; the call returns 0 without reaching the database.
		if (s.isDefault()) {
			Log.d(TAG, "Ne mogu obrisati simbol koji je def");
			return 0;
		}

		int ret = 0;
		try {
			ret = getSymbolDao().delete(s);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Restricts to the category's id and its gallery's id, ordered by stored position ascending;
	 * the category must have a non-null gallery.
	 */
	public List<Symbol> findSymbolsByCat(Category cat) {
		List<Symbol> ret = new ArrayList<Symbol>();
		try {
			ret = getSymbolDao().queryBuilder().orderBy("sym_curr_index_within_cat", true).where()
                    .eq("sym_category", cat.getId()).and().eq("sym_gallery", cat.getGallery().getId())
                    .query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Same position order as findSymbolsByCat but filtered by category id alone, so symbols of
	 * that category are returned whatever their gallery column holds.
	 */
	public List<Symbol> findSymbolsByCatSortByName(Category cat) {
		List<Symbol> ret = new ArrayList<Symbol>();
		try {
			ret = getSymbolDao().queryBuilder().orderBy("sym_curr_index_within_cat", true).where()
                    .eq("sym_category", cat.getId()).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}

    /**
     * Skips rows whose INVISIBLE flag is true and orders by the name column; on failure it returns
     * null rather than an empty list, so callers must check.
     */
    public List<Symbol> findSymbolsByCategoryOrderByName(Category category) {
        try {
            return getSymbolDao().queryBuilder().orderBy("name", true).where()
                    .eq("sym_category", category.getId())
                    .and()
                    .eq("INVISIBLE", false)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void handleReorderWithinGallery() {
		Log.d(TAG, "TODO, reoder within gallery....");
	}

	/**
	 * Saves list order as the index within the category: the first symbol gets 0, the next 1, and
	 * so on. Batch mode groups the updates; an SQLException in the loop ends the batch, so none
	 * of them stays applied.
	 */
	public void handleReorderWithinCategory(final List<Symbol> symbols) {
		try {
			getSymbolDao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLException, java.io.IOException {
                    try {
                        final long t1 = System.currentTimeMillis();

                        int idx = 0;

                        for (Symbol s : symbols) {
                            s.setCurrentIndexWithinCategory(idx++);
                            symbolDao.update(s);
                        }
                        final long t2 = System.currentTimeMillis();
                    } catch (SQLException e) {
                        e.printStackTrace();
                        // Rethrowing lets callBatchTasks see the failure; the outer catch then
                        // only prints it.
                        throw e;
                    }
                    return null;
                }

            });

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Writes list order into the keyword position: for [A, B, C], A gets 0, B 1 and C 2, each row
     * updated inside one callBatchTasks call. An SQLException stops the loop and is printed by the
     * outer catch.
     */
    public void handleReorderWithinKeywords(final List<Symbol> syms) {
        try {
            getSymbolDao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLException, java.io.IOException {
                    try {
                        final long t1 = System.currentTimeMillis();

                        int idx = 0;

                        for (Symbol s : syms) {
                            s.setCurrentIndexWithinKeywords(idx++);
                            symbolDao.update(s);
                        }
                        final long t2 = System.currentTimeMillis();
                        Log.d(TAG, "Vrijeme za spremanje rasporeda simbola unutar kategorija [ms]"
                                + (t2 - t1));
                    } catch (SQLException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return null;
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Returns an empty list when the query fails.
	 */
	public List<Symbol> findAll() {
		try {
			return getSymbolDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Symbol>();
	}

}
