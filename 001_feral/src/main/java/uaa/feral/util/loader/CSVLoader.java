package uaa.feral.util.loader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSVLoader {

	/**
	 * Loads csv file and loads fields into Map.
	 * 
	 * @param fName The name of the file to load.
	 * 
	 */
	public static List<Map> loadCSVStatic(String fName) {
		// Static convenience wrapper; each call uses a fresh loader, so no state carries over
		// between files.
		CSVLoader csvL = new CSVLoader();
		return csvL.loadCSV(fName);
	}

	/**
	 * Loads csv file and loads fields into Map.
	 * 
	 * @param fName The name of the file to load.
	 * 
	 */
	public List<Map> loadCSV(String fName) {

		fName = verifyFile(fName);

		List<Map> dataList = new ArrayList<Map>();
		// A new map is made per data row so that each list entry holds only its own row's fields.
		Map<String, String> localValue = new HashMap<String, String>();
		try {
			File file = new File(fName);
			BufferedReader bufRdr = new BufferedReader(new FileReader(file));

			String line = null;
			int row = 0;
			int col = 0;
			String[] keys = null;

			// read each line of text file
			while ((line = bufRdr.readLine()) != null) {
				// empty fields are kept, so later values stay under their own header keys
				String[] tokens = line.isEmpty() ? new String[0] : line.split(",");
				int size = tokens.length;

				String[] values = new String[size];

				// get next token and store it in the array
				while (col < size) {
					// The first line is the header; its tokens become the keys for every later
					// row, matched by column position.
					if (row == 0) {
						if (keys == null)
							keys = new String[size];
						keys[col] = tokens[col];
					} else {
						values[col] = tokens[col];
						localValue.put(keys[col], values[col]);
					}

					col++;
				}
				if (row > 0) {
					// Blank lines give no tokens and so an empty map, which is not added.
					if (!localValue.isEmpty()) {
						dataList.add(localValue);
					}
					localValue = new HashMap<String, String>();
				}
				// The column index restarts for every line so that values line up with header
				// keys.
				col = 0;
				row++;
			}
			bufRdr.close();
			return dataList;
		} catch (IOException e) {
			// Failures for a path containing "null" are not printed; the caller gets an empty or
			// partial list either way.
			if (!fName.contains("null"))
				e.printStackTrace();
		}

		return dataList;

	}

	private String verifyFile(String fName) {
		// Tabs and newlines are removed anywhere in the name, not only at the ends.
		fName = fName.replaceAll("\t", "");
		fName = fName.replaceAll("\n", "");
		return fName;
	}

}
