/*
 * Helpers tied to the Activity passed in: they open the app's store page, read and write text
 * files, and build folders under the app's external files directory. Each path helper creates a
 * folder under "COORDINATE CONVERSION", adds a TXT, XLS or CSV subfolder chosen from the
 * extension, and returns the path as a string without creating the file. read parses lines split
 * by "__" or "," into three newline-joined columns.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class object {
    private Activity context;
    public object(Activity con){
        context=con;
    }

    /**
     * Opens the store app through the market scheme and falls back to the web URL when no activity
     * handles it.
     */
    public void rateApp(Activity act,String id){
        try {
            Intent rateIntent = rateIntentForUrl("market://details",id);
            act.startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {

            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details",id);
            act.startActivity(rateIntent);
        }
    }

    /**
     * Builds the same "url?id=" query as the billing helper; before API 21 it adds
     * CLEAR_WHEN_TASK_RESET instead of NEW_DOCUMENT.
     */
    private Intent rateIntentForUrl(String url,String id) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, id)));
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= 21) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }

    public void showToast(String msg){
        Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
    }

    /**
     * Returns each line of the file as one entry; a missing file or a read error yields the lines
     * gathered so far, possibly an empty list, and never null.
     */
    public ArrayList<String> recentTextList(File file){
        ArrayList<String>lst=new ArrayList<> ();
        try {
            if (file.exists()) {
                FileInputStream fs = new FileInputStream(file);
                DataInputStream ds = new DataInputStream(fs);
                BufferedReader br = new BufferedReader(new InputStreamReader(ds));
                String line;
                while ((line = br.readLine()) != null) {
                    lst.add(line);
                }
                br.close();
            }
        }catch(IOException e){

        }catch(Exception e){

        }
        return lst;
    }

    public void saveWebFile(File file){
        try{
            StringBuilder sb=new StringBuilder();
            for(String s:Const.webSavedList){
                // Each entry is followed by the marker line, and trim removes the final newline;
                // for example, entries A and B are written as A, marker, B, marker on four lines.
                sb.append(s+"\nVLONNDENCLASSINZXYZRTVLONN\n");
            }
            WriteFile(file,sb.toString().trim());
        }catch(Exception e){

        }
    }

    /**
     * Writes to the file named details in the COORDINATE CONVERSION folder, whatever filename
     * says, and returns that file's path.
     */
    public String setPathCustomized(String filename,String details){
        File file=getAppFolder("COORDINATE CONVERSION/");
        if(!file.exists()){
            file.mkdirs();
        }
        file=new File(file,"/details");
        WriteFile(file,details);
        return file.toString();
    }

    /**
     * App-specific external folder; Android returns null when shared storage is not available.
     */
    public File getAppFolder(String folder){
        return context.getExternalFilesDir( folder);
    }

    public String getPathCustomized(String filename,String ext,String cust){
        File file=getAppFolder("COORDINATE CONVERSION/CUSTOM/"+cust+"/TXT/");
        if(!file.exists()){
            file.mkdirs();
        }
        file=new File(file,"/"+filename+ ext);
        return file.toString();
    }

    /**
     * Picks the subfolder from the extension: TXT by default, XLS when it contains "xls", CSV when
     * it contains "csv", with the csv test winning if both match; for example ".xlsx" gives XLS.
     */
    public String getFolderCustomized(String filename,String ext,String cust){
        String path="/TXT/";
        if(ext.contains("xls")){
            path="/XLS/";
        }
        if(ext.contains("csv")){
            path="/CSV/";
        }
        File file=getAppFolder("COORDINATE CONVERSION/CUSTOM/"+cust+path);
        if(!file.exists()){
            file.mkdirs();
        }
        return file.toString();
    }

    /**
     * Same extension rule as getFolderCustomized, under the NIGERIA folder.
     */
    public String getFolderNigeria(String filename,String ext){
        String path="/TXT/";
        if(ext.contains("xls")){
            path="/XLS/";
        }
        if(ext.contains("csv")){
            path="/CSV/";
        }
        File file=getAppFolder("COORDINATE CONVERSION/NIGERIA"+path);
        if(!file.exists()){
            file.mkdirs();
        }
        return file.toString();
    }


    /**
     * Same extension rule as getFolderCustomized, under the WORLD folder.
     */
    public String getFolderWorld(String filename,String ext){
        String path="/TXT/";
        if(ext.contains("xls")){
            path="/XLS/";
        }
        if(ext.contains("csv")){
            path="/CSV/";
        }
        File file=getAppFolder("COORDINATE CONVERSION/WORLD"+path);
        if(!file.exists()){
            file.mkdirs();
        }
        return file.toString();
    }

    /**
     * Always places the file under WORLD/TXT whatever the extension; for example ("pts", ".csv")
     * gives .../WORLD/TXT/pts.csv.
     */
    public String getPathWorld(String filename,String ext){
        File file=getAppFolder("COORDINATE CONVERSION/WORLD/TXT");
        if(!file.exists()){
            file.mkdirs();
        }
        file=new File(file,"/"+filename+ ext);
        return file.toString();
    }

    public String getPathNigeria(String filename,String ext){
        File file=getAppFolder("COORDINATE CONVERSION/NIGERIA/TXT");
        if(!file.exists()){
            file.mkdirs();
        }
        file=new File(file,"/"+filename+ ext);
        return file.toString();
    }

    /**
     * Deletes the children depth-first before the directory itself, because a directory that still
     * has files cannot be deleted; failed deletes are ignored.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        fileOrDirectory.delete();
    }
    /**
     * Overwrites the file with the text in the platform default charset and returns "Saved", or
     * "Not saved" on IOException.
     */
    public String WriteFile(File file,String text){
        try{
            FileOutputStream f=new FileOutputStream(file);
            f.write(text.getBytes());
            f.close();
            return "Saved";
        }catch(IOException e){
            return "Not saved";
        }
    }

    /**
     * Joins lines with "\n" and adds no trailing newline; leading blank lines are lost, since for
     * lines "" then "x" the buffer is still empty when "x" arrives. On IOException the text read
     * so far is returned.
     */
    public String ReadFile(File file){
        StringBuilder text=new StringBuilder();
        try {
            FileInputStream fs= new FileInputStream(file);
            DataInputStream ds=new DataInputStream(fs);
            BufferedReader br=new BufferedReader(new InputStreamReader(ds));
            String line;
            while ((line=br.readLine())!=null){
                if(text.toString().isEmpty()){
                    text.append(line);
                }else{
                    text.append("\n"+line);
                }
            }
            ds.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    /**
     * Returns {first column, second column, third column}, each newline-joined and trimmed, or
     * null if the file cannot be opened or read. A line containing "__" that does not start with
     * it is split on "__", other lines with a comma are split on commas, and the rest are skipped.
     * For example "P1__100.5__ref" adds P1, 100.5 and ref, while "P2,200" adds nothing to the
     * third column, so the columns can differ in length.
     */
    public String[] read(File file){
        String[] lst=null;
        StringBuilder det=new StringBuilder();
        StringBuilder sta=new StringBuilder();
        StringBuilder ref=new StringBuilder();
        try (FileInputStream fs= new FileInputStream(file)) {
            DataInputStream ds=new DataInputStream(fs);
            BufferedReader br=new BufferedReader(new InputStreamReader(ds));
            String line;
            while ((line=br.readLine())!=null){
                if(line.contains("__") && !line.startsWith("__") && !line.startsWith("__")){
                    String[] v=line.split("__", -1);
                    det.append(v[0].trim()+"\n");
                    sta.append(v[1].trim()+"\n");
                    if(v.length>2){
                        ref.append(v[2].trim()+"\n");
                    }
                }else if(line.contains(",")){
                    String[] v=line.split(",", -1);
                    det.append(v[0].trim()+"\n");
                    sta.append(v[1].trim()+"\n");
                    if(v.length>2){
                        ref.append(v[2].trim()+"\n");
                    }
                }

            }
            ds.close();
            lst=new String[]{det.toString().trim(),sta.toString().trim(),ref.toString().trim()};
        } catch (IOException e) {

        }
        return lst;
    }
}
