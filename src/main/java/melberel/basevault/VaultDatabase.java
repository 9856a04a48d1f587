package melberel.basevault;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.util.Random;

/**
 * Wraps the vault's SQLite database. open() must run first because it is the only place the
 * database handle is set. After close() the object is not reusable.
 */
public final class VaultDatabase
{
	private VaultStorage settings;
	private SQLiteDatabase database;
	private int vaultType;
	private Logger logger;
	
    public VaultDatabase(Context context, int vaultType)
    {
    	this.vaultType = vaultType;
    	settings = new VaultStorage(context, vaultType);
    	logger = new Logger(settings.getVaultName());
    }
	
    private static void closeCursor(Cursor cursor)
    {
        if(cursor != null)
        {
            cursor.close();
        }
    }
	
    private boolean columnExists(SQLiteDatabase pDB, String tableName, String columnName)
    {
        boolean isExist = false;

        try
        {
	        // LIMIT 0 returns no rows, but the cursor still carries the table's column names.
	        Cursor cursor = pDB.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            
	        // the column exists if the cursor has an index for it.
	        isExist = (cursor.getColumnIndex(columnName) != -1) ? true : false;
	        cursor.close();
        }
        catch (Exception e)
        {
            // Any error reports the column as missing, so open() will try to add it.
            logger.log("existsColumnInTable, When checking whether a column exists in the table, an error occurred: " + e.getMessage());
        }
        
        return isExist;
    }
    
    /**
     * Builds the schema for a brand-new database. It returns false if any statement fails, and
     * tables created before the failure remain. mediaassettable already has locked and setnumber,
     * so open() does not need to alter new files.
     */
    private boolean createTables()
    {
    	boolean success = false;
    	
    	try
    	{
			// Create the tables of the vault database
			database.execSQL("create table mediaassettable (_id integer primary key autoincrement, origpath text not null, name text not null, duration text not null, type integer not null, folderid integer not null, newpath text not null, locked integer, setnumber integer)");
			database.execSQL("create table folderlisttable (_id integer primary key autoincrement, foldername text not null);");
			database.execSQL("create table vaultinfotable (_id integer primary key autoincrement, infoname text not null, infovalue text not null);");
			database.execSQL("create table transferlisttable (_id integer primary key autoincrement, filename text not null, foldername text not null, name text not null, public integer not null, type integer not null, duration text not null, assetid integer not null, transfertype integer not null);");
			database.execSQL("create table vaultlaunchcodetable (_id integer primary key autoincrement, vaulttype text not null, vaultlaunchcode text);");
			
    		// Insert the database version into vaultinfotable.
    		insertDatabaseVersion();
    		success = true;
    	}
    	catch(Throwable t)
    	{
    		success = false;
    	}
    	
    	return success;
    }
    
    private long insertDatabaseVersion()
    {
		ContentValues database_version = new ContentValues();
		database_version.put("infoname", "databaseversion");
		// infovalue has text affinity, so SQLite stores this integer as the text "1".
		database_version.put("infovalue", 1);
		return database.insert("vaultinfotable", null, database_version);
    }
    
    //Looks up folder id in folderlisttable for corresponding foldername.
    //If it doesn't exist, then it inserts record into table and returns row id.
    private long getOrCreateFolderId(String foldername)
    {
    	// A null folder name maps to the shared "Data" folder row.
    	if(foldername == null)
    		foldername = "Data";
    	
    	// The value stays -1 only if the lookup finds nothing and the insert also fails, since
    	// insert returns -1 on error.
    	long folderid = -1;
    	Cursor cursor = database.query("folderlisttable", null, "foldername = ?", new String[] {foldername}, null, null, null);
		
    	if(cursor != null)
    	{
    		if(cursor.moveToFirst())
    			folderid = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
    		
    		closeCursor(cursor);
    	}
    	
    	//If folder is not found create a record for it.
    	if(folderid == -1)
    	{
            ContentValues folder = new ContentValues();
            folder.put("foldername", foldername);
            folderid = database.insert("folderlisttable", null, folder);
    	}
    	
    	return folderid;
    }
    
    //Finds a record, based on the new_path, and updates the record to the new_origpath
    public final int updateOrigPathByNewPath(String currentName, String newName)
    {
		// The pattern "%/" + currentName matches every newpath whose file name is currentName, and %
		// or _ inside the name act as wildcards. origpath is read from the first match, but the
		// update below changes all matches.
		int result = 0; // 0 = Error,  
                        // 1 = New origpath was returned as null,
                        // 2 = Update was successful.
		Cursor cursor = database.query("mediaassettable", new String[] {"_id", "origpath", "newpath"}, "newpath LIKE ?", new String[] {"%/" + currentName}, null, null, null);

		if(cursor == null)
		{
			result = 0;
		}
		else if(cursor.getCount() == 0)
		{
			result = 0;
		}
		//Get record from database.
		else if(cursor.moveToFirst())
		{
			//Get the original path name.
			int columnIndex = cursor.getColumnIndexOrThrow("origpath");
			String origpath = cursor.getString(columnIndex);

			//if both origpath and newName are null, don't make database changes.
			if(origpath == null && newName == null)
				result = 0; // 0 = Error.
			else
			{
				//Replace the origpath with the new Old name, so that both old and new names are correct.
				String new_origpath = settings.replaceBasePath(origpath, newName);
				
				if(new_origpath == null)
				{
					logger.log("updateOrigPathByNewPath() returns null");
					result = 1; // 1 = Old path was returned as null. 
				}
				else
				{
					//Preset updated values
					ContentValues asset = new ContentValues();
					asset.put("newpath", newName);
					asset.put("origpath", new_origpath);
					
					//Update database
					if(database.update("mediaassettable", asset, "newpath LIKE ?", new String[] {"%/" + currentName}) > 0)
						result = 2; //2 = Update was successful
					else
						result = 0; //0 = Error
				}
			}
		}
		else
			result = 0; //0 = Error

		closeCursor(cursor);
		return result;
    }

    //Adds a record to the mediaassettable.
    public final long addRecord(String origName, String newName, String folderName, String name, String duration, int assetType)
    {
    	//DATABASE ROW Values are inserted in this order origpath, newpath, duration, name, type, folderid
    	long id = getOrCreateFolderId(folderName);
    	// The duration column is NOT NULL, so a missing duration is stored as "0".
    	if(duration == null)
    		duration = "0";
    	
    	if(id == -1)
    		logger.log("addingRecord: origName(" + origName + ") newName(" + newName + ") folderId (" + String.valueOf(id) + ") failed");
    	else
    	{
            ContentValues asset = new ContentValues();
            asset.put("origpath", origName);
            asset.put("newpath", newName);
            asset.put("duration", duration);
            asset.put("name", name);
            asset.put("type", assetType);
            asset.put("folderid", id);
            id = database.insert("mediaassettable", null, asset);
    	}
    	return id;
    }
    
    //Query and return a list of assets from the Asset table.
    //Sort order options
    //	1 = none
    //	2 = Ascending order based on ASSET NAME
    //	3 = Descending order based on ASSET NAME
    //	Asset Type Options
    //	0 = Do not filter based on ASSETTYPE
    //	1 = Only query for PICTURES
    //	2 = Only query for VIDEOS
	public final Cursor queryAssets(String folderid, int assetType)
	{
		Cursor cursor = null;
		
		// Any value other than 2 or 3 leaves sortBy null, which means unsorted.
		int sortOrder = settings.getSortOrder();
		String sortBy = null;
		
		//Options 0 and 1 both imply no order
		if(sortOrder == 3) // Option 3 = descending
			sortBy = "name COLLATE NOCASE DESC";
		else if(sortOrder == 2) // Option 2 = ascending
			sortBy = "name COLLATE NOCASE ASC";

		if(assetType == 0) // Select ALL assets
		{
			if(folderid != null) // If folder selected
				cursor = database.query("mediaassettable", null, "folderid=?", new String[]{folderid}, null, null, sortBy);
			else
				cursor = database.query("mediaassettable", null, null, null, null, null, sortBy);
		}
		else if(assetType == 1) // Select only PICTURES
		{
			if(folderid != null) // If folder selected
				cursor = database.query("mediaassettable", null, "folderid=? AND type=?", new String[]{folderid, String.valueOf(0)}, null, null, sortBy);
			else
				cursor = database.query("mediaassettable", null, "type=?", new String[]{String.valueOf(0)}, null, null, sortBy);
		}
		else if(assetType == 2) // Select only VIDEOS
		{
			if(folderid != null) // If folder selected
				cursor = database.query("mediaassettable", null, "folderid=? AND type=?", new String[]{folderid, String.valueOf(1)}, null, null, sortBy);
			else
				cursor = database.query("mediaassettable", null, "type=?", new String[]{String.valueOf(1)}, null, null, sortBy);
		}
		
		return cursor;
	}
	
    /**
     * Vault types other than 0 and 1 all map to "videovault", so 3 reads the same row as 2.
     * Returns null when no row exists or the stored code is null.
     */
    public final String getLaunchCode(int vaulttype)
    {
		String vaultTypeName = null;
		if(vaulttype == 0)
			vaultTypeName = "mediavault";
		else if(vaulttype == 1)
			vaultTypeName = "photovault";
		else if(vaulttype == 2)
			vaultTypeName = "videovault";
		else
			vaultTypeName = "videovault";
		
    	String launchcode = null;
    	Cursor cursor = database.query("vaultlaunchcodetable", new String[] {"vaultlaunchcode"}, "vaulttype=?", new String[] {vaultTypeName}, null, null, null);
		
		if(cursor != null)
		{
			if(cursor.getCount() == 0)
				closeCursor(cursor);
			else
			{
				if(cursor.moveToFirst())
				{
					int launchcodecolumn = cursor.getColumnIndexOrThrow("vaultlaunchcode");
					launchcode = cursor.getString(launchcodecolumn);
					closeCursor(cursor);
				}
				else
					closeCursor(cursor);
			}
		}
		
		return launchcode;
    }
	
	//Query and return the name of a folder from the Folder table.
	public final String getFolderName(long folderid)
	{
		String foldername = null;
		Cursor cursor = database.query("folderlisttable", null, "_id = ?", new String[] {String.valueOf(folderid)}, null, null, null);
		if(cursor != null)
		{
			if(cursor.moveToFirst())
			{
				int namecolumn = cursor.getColumnIndexOrThrow("foldername");
				foldername = cursor.getString(namecolumn);
			}
			
			closeCursor(cursor);
		}
		
		return foldername;
	}
    
	/**
	 * Builds folderName + random int + extension + ".pss". For example, rand -42 with extension
	 * ".jpg" gives folderName + "-42.jpg.pss"; nextInt can be negative. The loop exits only when
	 * no file and no mediaassettable row use the path, and a null cursor triggers another try.
	 */
	public final String generateNewPath(boolean incltTypVault, String oldFolderName, boolean isPublic, String extension)
    {
		String folderName = null;
		if(isPublic == false)
		{
			if(incltTypVault == true)
				folderName = settings.getExternalRoot() + oldFolderName + "/MelbeRel/Vault/.Data/";
			else
				folderName = settings.getDataDir();
		}
		else
			folderName = oldFolderName + "/MelbeRel/Vault/.Data/";
		
		String new_path = null;
		Random number_generator = new Random();
		Cursor cursor = null;
		
		//Loop while it isn't generated a unique number.
		while(true)
		{
			//Generate a random number.
			int rand = number_generator.nextInt();

			// Releases the previous attempt's cursor before it is replaced. On the first pass it
			// is null, which closeCursor ignores.
			closeCursor(cursor);
	
			new_path = folderName + rand + extension + ".pss";
			File check_file = new File(new_path);
			
			//if file exists, try another number.
			if(check_file.exists())
				continue;
			
			cursor = database.query(true, "mediaassettable", null, "newpath=?", new String[] {new_path}, null, null, null, null);
			
			if(cursor != null && cursor.getCount() == 0)
				break;
		}
		
		closeCursor(cursor);
		return new_path;
    }
	
	// Open the database.
	public final VaultDatabase open()
	{
		boolean table_exists = false;
		
		try
		{
			// Flag 0 opens read/write without CREATE_IF_NECESSARY, so a missing file throws and
			// reaches the catch branch that creates it.
			database = SQLiteDatabase.openDatabase(settings.getDatabasePath(), null, 0);
			
			if(database != null && database.isOpen())
			{
				//Check to see if the launch code table exists.
				String query = "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?";
				Cursor cursor = database.rawQuery(query, new String[] {"table", "vaultlaunchcodetable"});
				if(cursor.moveToFirst())
				{
					int count = cursor.getInt(0);
					cursor.close();
					if(count > 0)
						table_exists = true;
				}
			}
			
			// Older databases lack the launch code table; they get it plus a version row.
			if(table_exists == false)
			{
				try
				{
					//Create the vaultlaunchcodetable table if it does not yet exist in the database
					database.execSQL("create table vaultlaunchcodetable (_id integer primary key autoincrement, vaulttype text not null, vaultlaunchcode text);");
					
					//Insert the DB version 1 into vaultinfotable
					insertDatabaseVersion();
				}
				catch(SQLiteException e)
				{
					logger.log("CREATE Vault Launch code table failed");
				}
			}
			
			//If column doesnt exists create it.
	        if(columnExists(database, "mediaassettable", "locked") == false)
	        {
				try
				{
					database.execSQL("ALTER TABLE mediaassettable ADD locked integer");
					database.execSQL("ALTER TABLE mediaassettable ADD setnumber integer");
				}
				catch(SQLiteException e)
				{
					logger.log("Add lockedAsset and SetNumber to table failed");
				}

	        }
			
			//If this vault has no launch code yet but a hidden mode code is set, store it as the launch code
			if(vaultType == 1 && getLaunchCode(vaultType) == null && settings.getHiddenModeCode() != null)
			{
				//Retrieve the hidden mode code
				String hiddencode = settings.getHiddenModeCode();
				setLaunchCode(vaultType, hiddencode);
			}
		}
		catch(SQLiteException e)
		{
			//Ensures the database directory exist
			File dir = new File(settings.getDatabaseDir());
			
			if(dir.exists() == false)
				settings.ensureDirectory(dir);
			
			try
			{
				//Create a database on the External Storage with Read/Write privileges.
				database = SQLiteDatabase.openDatabase(settings.getDatabasePath(), null, android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY);
			}
			catch(SQLiteException e_new)
			{
				logger.log("CREATE NEW DATABASE on External Storage failed");
				return null;
			}
			
			// The failure is only logged; callers still receive this.
			if(createTables() == false)
				logger.log("CREATE TABLES in new DATABASE failed");
		}

		return this;
	}
	
	//Query and return a list of assets from the Folder table.
	public final Cursor queryFolders()
	{
		int sortOrder = settings.getSortOrder();
		String sortBy = null;
		
		//Options 0 and 1 both imply no order
		if(sortOrder == 3)
			sortBy = "foldername COLLATE NOCASE DESC";
		else if(sortOrder == 2)
			sortBy = "foldername COLLATE NOCASE ASC";

		//folderlisttable, String[] projection, String selection, String[] selectionArgs, null, null, sortOrder
		return database.query("folderlisttable", null, null, null, null, null, sortBy);
	}

	//Move an asset to the folder with the given name.
	public final boolean setAssetFolder(int assetid, String foldername)
	{
		boolean success = false;
		
		if(foldername != null)
		{
			long id = getOrCreateFolderId(foldername);
	        ContentValues values = new ContentValues();
	        values.put("folderid", id);
			success = database.update("mediaassettable", values, "_id=?", new String[]{String.valueOf(assetid)}) > 0;
		}
		
		return success;
	}
	
	//Insert or update the launch code of a vault type.
	public final boolean setLaunchCode(int vaulttype, String launchcode)
	{
		String vaultTypeName = null;
		
		if(vaulttype == 0)
			vaultTypeName = "mediavault";
		else if(vaulttype == 1)
			vaultTypeName = "photovault";
		else if(vaulttype == 2)
			vaultTypeName = "videovault";
		else
			vaultTypeName = "videovault";
		
		boolean success = false;
		
		if(android.database.DatabaseUtils.queryNumEntries(database, "vaultlaunchcodetable", "vaulttype=?", new String[]{vaultTypeName}) == 0)
		{
	        ContentValues values = new ContentValues();
	        values.put("vaulttype", vaultTypeName);
	        values.put("vaultlaunchcode", launchcode);
			success = database.insert("vaultlaunchcodetable", null, values) > 0;
		}
		else
		{
	        ContentValues values = new ContentValues();
	        values.put("vaultlaunchcode", launchcode);
			success = database.update("vaultlaunchcodetable", values, "vaulttype=?", new String[]{vaultTypeName}) > 0;		
		}
		
		return success;
	}
	
	/**
	 * Only the folder row is removed; assets keep their folderid.
	 */
	public final boolean deleteFolder(String folderid)
	{
		return database.delete("folderlisttable","_id=?", new String[]{folderid}) > 0;
	}
	
	public final boolean deleteAsset(long assetid)
	{
		return database.delete("mediaassettable","_id=?", new String[]{String.valueOf(assetid)}) > 0;
	}

	public final boolean deleteAssetByNewPath(String path)
	{
		return database.delete("mediaassettable", "newpath=?", new String[]{path}) > 0;
	}

	/**
	 * Exact match, unlike the suffix pattern used by updateOrigPathByNewPath.
	 */
	public final boolean hasNewPath(String path)
	{
		boolean success = false;
		
		Cursor cursor = database.query("mediaassettable", new String[] {"_id"}, "newpath=?", new String[] {path}, null, null, null);
		if(cursor != null)
		{
			success = cursor.getCount() != 0;
			closeCursor(cursor);
		}
		
		return success;
	}

	public final boolean hasOrigPath(String path)
	{
		boolean success = false;
		
		Cursor cursor = database.query("mediaassettable", new String[] {"_id"}, "origpath=?", new String[] {path}, null, null, null);
		if(cursor != null)
		{
			success = cursor.getCount() != 0;
			closeCursor(cursor);
		}
		
		return success;
	}
	
	/**
	 * A null folderid counts every asset.
	 */
	public final int countAssets(String folderid)
	{
		int count = 0;
		
		Cursor cursor = null;
		
		//Pick either all or a specific table.
		if(folderid != null)
			cursor = database.query("mediaassettable", null, "folderid=?", new String[]{folderid}, null, null, null);
		else
			cursor = database.query("mediaassettable", null, null, null, null, null, null);
		
		//Puts the number of results in count
		if(cursor == null)
			count = 0;
		else
		{
			count = cursor.getCount();
			closeCursor(cursor);
		}
		
		return count;
	}
	
	/**
	 * isPublic is stored as 1 or 0. insert returns -1 on error, so any row id counts as success.
	 */
	public final boolean addTransfer(String filename, String foldername, String name, int asset_type, String duration, boolean isPublic, int assetid, int type)
	{
		ContentValues assetData = new ContentValues();
		assetData.put("filename", filename);
		assetData.put("foldername", foldername);
		assetData.put("name", name);
		assetData.put("type", asset_type);
		assetData.put("duration", duration);
		assetData.put("public", isPublic ? 1 : 0);
		assetData.put("assetid", assetid);
		assetData.put("transfertype", type);

		return database.insert("transferlisttable", null, assetData) >= 0;
	}
	
	public final Cursor queryTransfers()
	{
		return database.query("transferlisttable", null, null, null, null, null, null);
	}
	
	public final boolean deleteTransfer(String filename)
	{
		return database.delete("transferlisttable", "filename = ?", new String[]{filename}) > 0;
	}
	
	/**
	 * The row must match both id and old name, so the call returns false if the name has already
	 * changed or the row is gone.
	 */
	public final boolean renameAsset(String oldname, long _id, String newname)
	{
		boolean success = false;
		
		if(newname != null && oldname != null)
		{
	        ContentValues values = new ContentValues();
	        values.put("name", newname);
			success = database.update("mediaassettable", values, "_id=? AND name=?", new String[]{String.valueOf(_id), oldname}) > 0;
		}
		
		return success;
	}
	
	public final String getOrigPathByNewPath(String src_path)
	{
		String origpath = null;
		
		Cursor cursor = database.query("mediaassettable", new String[] {"_id", "origpath", "newpath"}, "newpath=?", new String[] {src_path}, null, null, null);

		if(cursor != null)
		{
			if(cursor.getCount() == 0)
				closeCursor(cursor);
			else if(cursor.moveToFirst())
			{
				//Get the original path name.
				int columnIndex = cursor.getColumnIndexOrThrow("origpath");
				origpath = cursor.getString(columnIndex);
				closeCursor(cursor);
			}
			else
				closeCursor(cursor);
		}
		
		return origpath;
	}
	
	/**
	 * Uses the same type mapping and sorting as queryAssets, without a folder filter; an unknown
	 * type returns null.
	 */
	public final Cursor queryAllAssets(int assetType)
	{
		Cursor cursor = null;
		
		int sortOrder = settings.getSortOrder();
		String sortBy = null;
		
		//Options 0 and 1 both imply no order
		if(sortOrder == 3) // Option 3 = descending
			sortBy = "name COLLATE NOCASE DESC";
		else if(sortOrder == 2) // Option 2 = ascending
			sortBy = "name COLLATE NOCASE ASC";

		if(assetType == 0) // Select ALL assets
			cursor = database.query("mediaassettable", null, null, null, null, null, sortBy);
		else if(assetType == 1) // Select only PICTURES
			cursor = database.query("mediaassettable", null, "type=?", new String[]{String.valueOf(0)}, null, null, sortBy);
		else if(assetType == 2) // Select only VIDEOS
			cursor = database.query("mediaassettable", null, "type=?", new String[]{String.valueOf(1)}, null, null, sortBy);
		
		return cursor;
	}
	
	public final void close()
	{
		if(database != null)
			database.close();
		// Later calls that reach settings or logger will throw, so open() cannot be called again
		// on this object.
		settings = null;
		logger = null;
	}
}
