/*
 * About screen with a fixed version label, four buttons that open external pages through
 * ACTION_VIEW intents, and a touch easter egg. Dragging across the touch tracker moves the app
 * icon under the finger. Meanwhile, the listener records whether the drag passed through the left
 * quarter and the right quarter of the credit image. On release the icon animates back to the
 * position captured at start-up. If both quarters were crossed, the hidden credit view fades in
 * once that 1.5 s return has finished, and tapping it hides it again.
 */
package api.app.pingtoolkit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class about extends AppCompatActivity {


    TextView appversion;
    ImageView appicon,credit;
    View hiddencredit,touchtracker;
    Button rateandfeedback,moreapps;
    ImageButton facebook;
    ImageButton twitter;
    float defposX,defposY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_enter,R.anim.activity_exit);
        setContentView(R.layout.activity_about);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("About Ping Toolkit");


        appicon=findViewById(R.id.appcion);
        appversion=findViewById(R.id.appversion);

        rateandfeedback=findViewById(R.id.rateandfeedback);
        moreapps=findViewById(R.id.moreapps);
        facebook=findViewById(R.id.facebook);
        twitter=findViewById(R.id.twitter);
        credit=findViewById(R.id.appcredit);

        touchtracker=findViewById(R.id.touchtracker);
        hiddencredit=findViewById(R.id.hiddencredit);

        // The version text is hard-coded here rather than read from the package.
        appversion.setText("Version 5.0");

        // Each link opens in whatever app handles ACTION_VIEW for its URI.
        rateandfeedback.setOnClickListener(view ->
        {
            Intent editIntent = new Intent(android.content.Intent.ACTION_VIEW);
            editIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=api.app.pingtoolkit"));
            startActivity(editIntent);

        });

        moreapps.setOnClickListener(view ->
        {
            Intent editIntent = new Intent(android.content.Intent.ACTION_VIEW);
            editIntent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
            startActivity(editIntent);

        });

        facebook.setOnClickListener(view ->
        {
            Intent editIntent = new Intent(android.content.Intent.ACTION_VIEW);
            editIntent.setData(Uri.parse("https://www.facebook.com/n/?ExampleDeveloper"));
            startActivity(editIntent);

        });
        twitter.setOnClickListener(view ->
        {
            Intent editIntent = new Intent(android.content.Intent.ACTION_VIEW);
            editIntent.setData(Uri.parse("https://twitter.com/ExampleDeveloper"));
            startActivity(editIntent);

        });


        //gesture animation
        final Handler handler = new Handler();
        // Deferred with post so the icon's position is read after onCreate returns rather than
        // during it; these coordinates are where the release animation sends the icon back.
        handler.post(() ->
        {
            defposX=appicon.getX();
            defposY=appicon.getY();
        });

        touchtracker.setOnTouchListener(new View.OnTouchListener() {
            // The flags live in the anonymous listener, so they keep their values across the move
            // events of one drag and are reset on release.
            boolean p1=false,p2=false;
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    // Centres the icon on the finger: with a 100 px wide icon and a touch at
                    // x=300, its left edge goes to 250.
                    appicon.setX(event.getX()-appicon.getWidth()/2.0F);
                    appicon.setY(event.getY()-appicon.getHeight()/2.0F);


                    // Only moves inside the credit image's vertical band count. The left zone is
                    // [x, x+w/4) and the right zone is (x+3w/4, x+w]; for a 200 px wide image at
                    // x=40, that is 40 to 90 and 190 to 240.
                    if(event.getY()>=credit.getY() && event.getY()<credit.getY()+credit.getHeight() )
                    {
                        if(event.getX()>=credit.getX() && event.getX()<credit.getX()+credit.getWidth()/4.0F)
                            p1=true;
                        else if(event.getX()>credit.getX()+credit.getWidth()*3/4.0F && event.getX()<=credit.getX()+credit.getWidth())
                            p2=true;

                    }

                }
                else if(event.getAction()==MotionEvent.ACTION_UP)
                {
                    appicon.animate().x(defposX).y(defposY).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(1500).start();
                    // Both zones must have been hit during the same drag; the 1500 ms delay
                    // matches the return animation, so the credit appears once the icon has
                    // settled.
                    if(p1&&p2)
                        new Handler().postDelayed(()->{
                            hiddencredit.setVisibility(View.VISIBLE);
                            hiddencredit.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),android.R.anim.fade_in));
                        }
                                ,1500);

                    // Reset so that every drag has to cross both zones again.
                    p1=false;p2=false;
                }
                // Returning true consumes the gesture, so move and up events keep arriving after
                // the initial down.
                return true;
            }
        });


        hiddencredit.setOnClickListener(view ->
        {
            // Hides the credit again; a later drag through both zones can reveal it anew.
            hiddencredit.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),android.R.anim.fade_out));
            hiddencredit.setVisibility(View.GONE);
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activityback_enter,R.anim.activityback_exit);

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
