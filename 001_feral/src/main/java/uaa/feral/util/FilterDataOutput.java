/*
 * Filters CSV rows by numeric ranges and writes the kept rows back over the input file. main loads
 * a FilterData for each argument containing "Filter" and, for each of its variables in list order,
 * calls filterFile and then printThisFile, which writes the title line followed by the kept rows.
 * readTheseLines and addTheseVariables are helpers that main does not call.
 */
package uaa.feral.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import simphony.util.messages.MessageCenter;

import uaa.feral.util.data.FilterData;

public class FilterDataOutput {

	public static List<String> filterFile (String fileName, String variableNames, double lessThan,
			double greaterThan, int remove) {
		List<String> linesToInclude = null;

		try {

			File file = new File(fileName);

			BufferedReader bufRdr = new BufferedReader(new FileReader(file));

			String line = null;
			// row
			int row = 0;
			Map<Integer, String> includeThese = new HashMap<Integer, String>();
			linesToInclude = new ArrayList<String>();
			while ((line = bufRdr.readLine()) != null) {
				// empty cells are kept, so each value stays under its own header
				String[] tokens = line.isEmpty() ? new String[0] : line.split(",");

				// column
				int col = 0;
				while (col < tokens.length)
				{
					String token = tokens[col];
					// Header cells choose which columns are tested; variableNames.contains is a
					// substring check, so a header "Age" also matches a name such as "AgeGroup".
					if (row == 0)
					{
						// strip the given number of characters (e.g. quotes) from both ends of the header
						token = token.substring(remove, token.length()-remove);
						if (variableNames.contains(token))
						{
							includeThese.put(col, token);
						}
					}
					else {
						if (includeThese.containsKey(col)) {
							// A non-numeric cell in a tested column throws NumberFormatException,
							// which the IOException handler does not catch.
							double value = Double.valueOf(token).doubleValue();
							// lessThan acts as the exclusive lower bound and greaterThan as the
							// exclusive upper bound: with 13 and 65, a value of 30 is kept while
							// 13 and 65 are dropped. A row is added once for each matching column
							// that passes, so two matching columns can add it twice.
							if (value > lessThan && value < greaterThan) {
								linesToInclude.add(line);
							}
						}
					}
					col++;
				}
				row++;
			}
			bufRdr.close();
			return linesToInclude;

		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		// Null when the file cannot be opened, because the list is only created after the reader;
		// a later read error returns the rows gathered so far.
		return linesToInclude;
	}
	/**
	 * Returns every line after the header; null if the file cannot be opened, and read errors are
	 * swallowed.
	 */
	public List<String> readTheseLines (String fileName) {

		List<String> linesToInclude = null;
		try {
			File file = new File(fileName);

			BufferedReader bufRdr = new BufferedReader(new FileReader(file));

			
			linesToInclude = new ArrayList<String>();

			String line = null;
			// row
			int row = 0;
			while ((line = bufRdr.readLine()) != null) {

				// skip the header line
				if (row == 0) { row++; continue;}
				if (line != null)
				{
					linesToInclude.add(line);
					
				}
				
			}
			bufRdr.close();

		} catch (IOException e) {
			
		}
		return linesToInclude;
	}
	public void printThisFile(List<String> printTheseLines, String titleLine,  String
			fileName) {

		FileWriter fw = null;
		PrintWriter pw = null;
			
			System.out.println("writing output");
			
			File file = null;
			
				file = new File(fileName);

			try {
				// FileWriter truncates an existing file, so the input is replaced rather than
				// appended to; failures are logged through MessageCenter, not thrown.
				fw = new FileWriter(file);

				pw = new PrintWriter(fw);

					pw.println(titleLine);

				
				for (int i = 0; i < printTheseLines.size(); i++) {
					pw.println(printTheseLines.get(i));
				}

				pw.close();
			} catch (IOException e2) {
				MessageCenter
				.getMessageCenter(FilterDataOutput.class).error(
						"Problems with readingoutput file", e2);
			}
	}
	public static List<String> addTheseVariables (String names)
	{
		// No trimming is done, so "a, b" yields "a" and " b".
		String[] vars = names.split(",");
		List<String> variables = new ArrayList<String>();
		for (int i = 0; i < vars.length; i++)
		{
			variables.add(vars[i]);
		}
		return variables;
	}

	public static void main(String[] args) {
		FilterData fd = null;
		FilterDataOutput fdo = new FilterDataOutput();
		
		for (int i = 0; i < args.length; i++)
		{
			String filter = args[i];
			if (filter.contains("Filter"))
			{
				// SetupFilterData returns null when the XML can't be read, and the getter calls
				// below then throw NullPointerException.
				fd = FilterData.SetupFilterData(filter);
				
				String fileName = fd.getFileName();
				String variableTitles = fd.getVariableTitles();
				List<String> filterVariables = fd.getVariableNames();
				
				Map<String, Double> lessThan= fd.getLessThan();
				Map<String, Double> greaterThan = fd.getGreaterThan();
				Map<String, Integer> remove = fd.getRemove();
				for (int j = 0; j < filterVariables.size(); j++)
				{
					String filterVariable = filterVariables.get(j);
					// Each variable name needs an entry in all three maps; a missing one unboxes
					// null and throws NullPointerException.
					double lessT = lessThan.get(filterVariable).doubleValue();
					double greatT = greaterThan.get(filterVariable).doubleValue();
					int r = remove.get(filterVariable);
					List<String> printTheseLines = filterFile(fileName, filterVariable, lessT, greatT, r);
					// Output is written back to the input file, so each variable filters the rows
					// kept by the previous one. The next pass finds its column through
					// variableTitles, stripped by that variable's remove count.
					// an input that can't be opened is left as it is
					if (printTheseLines != null)
						fdo.printThisFile(printTheseLines, variableTitles, fileName);
				}
			}
		}
	}
	

}
