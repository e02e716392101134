package cz.melvono.trainBrain.learning;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Kopirovani pribalene databaze (assets/databaze) do slozky databazi aplikace.
 */
public class DatabaseHelper {

	private static final String DB_NAME = "databaze";

	private Context mContext;

	public DatabaseHelper(Context context) {
		mContext = context;
	}

	/**
	 * Prepise databazi aplikace cistou kopii z assets. Kopie se pise vedle a databazi nahradi az
	 * cela, takze pri chybe zustane stara databaze, jak byla.
	 */
	public void copyDataBase() throws IOException {
		File dbFile = mContext.getDatabasePath(DB_NAME);
		dbFile.getParentFile().mkdirs();
		File copy = new File(dbFile.getPath() + ".copy");

		InputStream in = mContext.getAssets().open(DB_NAME);
		OutputStream out = new FileOutputStream(copy);
		try {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		}
		finally {
			in.close();
			out.close();
		}
		// stara databaze i s -journal/-wal/-shm pryc, at se nemichaji se novou kopii
		SQLiteDatabase.deleteDatabase(dbFile);
		if (!copy.renameTo(dbFile)) {
			throw new IOException("cannot rename " + copy);
		}
	}
}
