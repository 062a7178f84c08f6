package com.solnelix.bebo;

import android.database.sqlite.SQLiteConstraintException;

import de.greenrobot.dao.AbstractDao;

import java.io.Serializable;

/**
 * Shared save implementation for the db entities.
 */
public class DaoSuperClass implements Serializable {
	
	/** Operation types **/
	public static final int OPERATION_INSERT = 1;
	/**
	 * Operation codes are distinct ints, so a new code must not reuse an existing value.
	 */
	public static final int OPERATION_UPDATE = 2;
	public static final int OPERATION_READ = 3;
	public static final int OPERATION_DELETE = 4;
	
	/** Operation status **/
	public static final int STATUS_ACTIVE = 0;
	/**
	 * Status codes are distinct ints and so are told apart only by value. A new status needs an
	 * unused number.
	 */
	public static final int STATUS_PROCESSING = 1;
	public static final int STATUS_DELETED = 2;
	public static final int STATUS_FAILED = 3;
	public static final int STATUS_PENDING = 4;
	public static final int STATUS_PENDING_DELETE = 5;
	
	/** Interface for Dao classes **/
	public interface DaoInterface{
		/**
		 * Wrapper/hook for save operation of the dao.
		 * @param update - Whether object already exists in db, or this is a new save.
		 * @return Result - Whether the operation was successful or not.
		 */
		boolean save(boolean update);
		
		/**
		 * Wrapper/hook for remove operation of the dao.
		 */
		void remove();
	}
	
	
	/**
	 * Implementation of the save functionality of the dao, abstracted out in this class.
	 * 
	 * @param update - Whether object already exists in db, or this is a new save.
	 * @param dao - The underlying dao of the object.
	 * @param object - The object to be saved.
	 * @return Result - Whether the operation was successful or not.
	 */
	public boolean save(boolean update, AbstractDao dao, Object object){
		//by default, we assume its an update operation, that succeeded
		boolean result = true;
		// insertOrReplace also inserts when no row has the key, so update=true never fails because
		// a row is absent. Its exceptions are not caught here.
		if(update) {
			dao.insertOrReplace(object);
		} else {
			try {
				// A duplicate or null primary key raises SQLiteConstraintException, which becomes
				// false. Other exceptions propagate to the caller.
				dao.insert(object);
			} catch(SQLiteConstraintException  e) {
				//if its an insert operation, we check for constraint errors
				result = false;
			}			
		}
		// Returns false only when the insert branch hits a constraint violation.
		return result;
	}
}
