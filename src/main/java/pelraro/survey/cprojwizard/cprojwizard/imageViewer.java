/*
 * Full-screen activity that shows, in a TouchImageView, the bitmap its caller left in the static
 * Const.bitmap, and then clears that field so the bitmap is not held after display.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

import pelraro.survey.cprojwizard.R;

public class imageViewer extends Activity {
    private TouchImageView img;
    private ProgressBar prg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cprojimage_viewer);
        img=findViewById(R.id.img);
        prg=findViewById(R.id.prg);
        bindImage();
    }
    private  void bindImage(){
        img.setImageBitmap(Const.bitmap);
        Const.bitmap=null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Const.bitmap=null;
    }
}
