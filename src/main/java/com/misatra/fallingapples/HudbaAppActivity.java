/*
 * Plays one looping background track shared by every activity that extends this class, keeping a
 * static count of started instances. The first onStart creates the player and starts it only if
 * music is enabled, the device isn't keyguard-locked and zap2 is false. The last onStop releases
 * it. ZmnenZvuk toggles music or turns it off through the shared m_zap flag.
 */
package com.misatra.fallingapples;

import android.app.KeyguardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.app.AppCompatActivity;

public class HudbaAppActivity extends AppCompatActivity {
    /**
     * Number of subclass instances between onStart and onStop; the player exists only while this
     * is above zero.
     */
    private static int m_counter = 0;
    private static MediaPlayer mp = null;
    private static boolean m_zap = true;

    protected static boolean zap2 = false;

    @Override
    protected void onStart(){
        super.onStart();

    if(m_counter == 0) {
        //zadna HudbaActivity zatim neni zobrazena
        if(mp==null){
            mp = MediaPlayer.create(this, R.raw.into_the_clouds);
            mp.setLooping(true); // nastavime prehravani opakovane
        }

        KeyguardManager myKM = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        // The player is created even when it isn't started, so ZmnenZvuk can start it later.
        if((m_zap) && (!myKM.inKeyguardRestrictedInputMode()) && !zap2) {
            mp.start();
        }

    }
    m_counter++;

    }

    @Override
    protected void onStop(){
        super.onStop();

        m_counter--;

        // Only the stop that brings the count to zero releases the player, so moving between two
        // subclass activities keeps the music playing.
        if(m_counter == 0 && mp != null) {
            if(m_zap){
                mp.stop();
            }
            mp.release();
            mp = null;
        }

    }

    /**
     * With false, flips music off or on according to m_zap; with true, always stops, releases and
     * disables it.
     */
    public void ZmnenZvuk(boolean zap){ // false = vypnout/zapnout, true = smazat
        if(!zap) {
            if (m_zap) {
                //vypnout

                mp.stop();
                mp.release();
                mp = null;
                m_zap = false;
            } else {
                //zapnout

                if(mp == null) mp = MediaPlayer.create(HudbaAppActivity.this, R.raw.into_the_clouds);
                mp.setLooping(true); // nastavime prehravani opakovane

                mp.start();
                m_zap = true;
            }
        } else{
            mp.stop();
            mp.release();
            mp = null;
            m_zap = false;
        }

    }

    public boolean getM_zap(){
        return m_zap;
    }

    @Override
    public void onBackPressed() {
        // blokat stisk tlacitka zpet
    }
}
