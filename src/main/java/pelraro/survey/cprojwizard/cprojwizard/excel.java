/*
 * Writes and reads simple .xls spreadsheets with Apache POI's HSSF classes, and copies content
 * between Uris. Writing keeps state: initialise creates the workbook, one sheet and a shared cell
 * style, row creates the current row, cell puts text into it, and save or saveUri writes the
 * workbook out. Calls must come in that order. read returns the first three columns of the first
 * sheet of an existing file as newline-separated text.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;

public class excel{

	private HSSFSheet sheet;
	private HSSFWorkbook workbook;
	private HSSFRow row;
	private HSSFCellStyle style;

	public void initialise(String sheetName){
	 workbook = new HSSFWorkbook(); 
	 //creating a blank sheet
	 sheet = workbook.createSheet(sheetName);
	 style = workbook.createCellStyle();
	}
	
	public void row(int rowNum){
	 row = sheet.createRow(rowNum);
	}
	
	 public void cell(String s,int n){
		 Cell cell = row.createCell(n);
		 cell.setCellValue(s);
		 cell.setCellStyle(style);
		 // Width is in 1/256ths of a character, so 3500 is about 13.7 characters; it is set again
		 // for the column on every cell written.
		 sheet.setColumnWidth(n, 500 * 7);
	 }
     
	 public String save(File file){
		// Any failure, including a missing folder, yields "Not saved" instead of an exception.
		try (FileOutputStream fileOutputStream=new FileOutputStream(file)) {
			workbook.write(fileOutputStream);
			return "saved";
		}catch (Exception e) {

            return "Not saved";
		}
	 }

	public String saveUri(ParcelFileDescriptor file){
		try {
			FileOutputStream fileOutputStream=new FileOutputStream(file.getFileDescriptor());
			workbook.write(fileOutputStream);
			return "saved";
		}catch (Exception e) {

			return "Not saved";
		}
	}


	/**
	 * Copies in 1 KB chunks until read reports no more bytes. Because finally runs after the
	 * return, a failed close turns a successful copy into false.
	 */
	public boolean copyFileFromUri2(Context context, Uri srcUri, Uri dstUri){

		InputStream inputStream = null;
		OutputStream outputStream = null;
		try{

			ContentResolver content = context.getContentResolver();

			inputStream = content.openInputStream(srcUri);
			outputStream = content.openOutputStream(dstUri);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = inputStream.read(buffer)) > 0){
				outputStream.write(buffer, 0, length);
			}
			return true;
		}catch (IOException e){

			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException ex) {
				return false;
			}
			//Similarly for OutputStream outputStream
			try {
				if (outputStream != null)
					outputStream.close();
			} catch (IOException ex) {
			}
			return false;
		}finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException ex) {
				return false;
			}
			//Similarly for OutputStream outputStream
			try {
				if (outputStream != null)
					outputStream.close();
			} catch (IOException ex) {
				return false;
			}
		}
	}

	/**
	 * Returns names, eastings and northings in elements 0, 1 and 2, one row per line. If any row
	 * fails to parse, all three stay empty strings, because they are only filled after the loop.
	 */
	public String [] read(File file) {
        /** Creating Input Stream**/
        
 	String result[] = {"","",""};
 	 
 	 StringBuilder names = new StringBuilder();
 	 StringBuilder easting = new StringBuilder();
 	 StringBuilder northing = new StringBuilder();
 	
  try (FileInputStream myInput = new FileInputStream(file)) {

    // Create a workbook from the input stream
    HSSFWorkbook myWorkBook = new HSSFWorkbook(myInput);
    // Get the first sheet from workbook
    HSSFSheet mySheet = myWorkBook.getSheetAt(0);
    /** We now need something to iterate through the cells.**/
    Iterator rowIter = mySheet.rowIterator();
    while(rowIter.hasNext()){    	
    	String rowText = "";
    	String [] allValues;
    	HSSFRow currentRow = (HSSFRow) rowIter.next();    	
    	// Only cells the row defines are visited, so an empty cell shifts later values one column
    	// left.
    	Iterator cellIter= currentRow.cellIterator();  
    	while(cellIter.hasNext()){
    		HSSFCell currentCell = (HSSFCell) cellIter.next();    		
    		// Cell texts are joined with a marker and split back apart: cells P1, 512.3 and 887.1
    		// become the values P1, 512.3 and 887.1.
    		rowText = rowText+currentCell.toString()+"VLONNDEMUPDATEDEMSVLONN";
    	}
    	int index = rowText.lastIndexOf("VLONNDEMUPDATEDEMSVLONN");
    	// A row with no cells has no marker, so substring throws and the whole read returns empty
    	// strings.
    	String rowTextEdited = rowText.substring(0,index);
    	allValues= rowTextEdited.split("VLONNDEMUPDATEDEMSVLONN");
    	names.append(allValues[0]+"\n");
    	easting.append(allValues[1]+"\n");     	
    	// A missing third value is skipped, so the northing text then has fewer lines; a row with
    	// one cell throws at allValues[1] instead.
    	try{northing.append(allValues[2]+"\n");
    	}catch (Exception e){		
    		}
    	}
    myInput.close();
    result[0] = names.toString();
    result[1] = easting.toString();
    result[2] = northing.toString();
  }catch(Exception e){
	  
		};
		return result;
    }
}
