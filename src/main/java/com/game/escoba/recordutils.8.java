package com.game.escoba;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;

/**
 * Record counters are static, so every instance shares them. sp-prefixed fields hold the values
 * that onPostExecute resets after a successful upload.
 */
public class recordutils extends Activity
{
    static int spnpar,sppargan,spparper,spnman,spmangan,spmanper;
    static int sponpar,spopargan,spoparper,sponman,spomangan,spomanper;
    static int spmejmanjug,spmejmanord,spmejparjug,spmejparord,sppermanjug,sppermanord,spperparjug,spperparord;
    static int spomejmanjug,spomejmanord,spomejparjug,spomejparord,spopermanjug,spopermanord,spoperparjug,spoperparord;

    static int nman,mangan,manper;
    static int onman,omangan,omanper;
    static int mejmanjug,mejmanord,mejparjug,mejparord,permanjug,permanord,perparjug,perparord;
    static int omejmanjug,omejmanord,omejparjug,omejparord,opermanjug,opermanord,operparjug,operparord;

    static int npar,pargan,parper;
    static int onpar,opargan,oparper;

    static int initonl=0;
    static int initcpu=0;
    static Timer timer3=null;
    int reintentos;
    public static int maxreint=3;
    int defrec=0;
    static int collection=3;
    boolean conectado=false;
    static String nplayer="";

    private void lPerP()
    {

        // Span 2 is the all-time span. At most one score is asked for, and the cache is bypassed.
        // Only the success listener is tied to the activity, so failures can still be handled
        // after it stops.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_peor_partida), 2, collection, 1,true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData)
                    {
                        processResultPerP(leaderboardScoresAnnotatedData,null,true,false);
                    }
                })
                .addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(Exception e)
                    {
                        // 26703: se reintenta con la colección 0
                        if (e.getMessage().startsWith(Integer.toString(26703)))
                        {
                            // The 26703 retry does not count toward reintentos. Because collection
                            // is static, every later centered load also uses 0.
                            collection=0;
                            if(isSignedIn())
                            {
                                lPerP();
                            }
                        }
                        else
                        {
                            // reintentos is one counter shared by every load method and is not
                            // reset here, so attempts add up across different leaderboards.
                            reintentos++;
                            // 26504 on the last allowed attempt does not call tim(). If the 50/0
                            // pair below does not hold, or the user is signed out, this path
                            // neither retries nor calls tim().
                            if(e.getMessage().startsWith(Integer.toString(26504)) && reintentos==maxreint)
                            {
                                // Goes on with no data only while the worst-game pair is still 50
                                // and 0, the same pair the sp worst-game fields get on reset.
                                if(isSignedIn() && perparjug==50 && perparord==0)
                                {
                                    processResultPerP(null,null,false,false);
                                }
                            }
                            else
                            {
                                if(isSignedIn() && reintentos<maxreint)
                                {
                                    lPerP();
                                }
                                else
                                {
                                    tim();
                                }
                            }
                        }
                    }
                });
    }
    private void iPerP()
    {

        // Span 2 with collection 0 is fixed here, unlike lPerP, which follows the static
        // collection.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_peor_partida), 2, 0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData)
                    {
                        // A null result counts as a failed attempt, the same as onFailure.
                        if(leaderboardScoreAnnotatedData!=null)
                        {
                            processResultPerP(null,leaderboardScoreAnnotatedData,false,true);
                        }
                        else
                        {
                            reintentos++;
                            if(isSignedIn() && reintentos<maxreint)
                            {
                                iPerP();
                            }
                            else
                            {
                                tim();
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener()
        {
            @Override
            public void onFailure(Exception e)
            {
                reintentos++;
                if(isSignedIn() && reintentos<maxreint)
                {
                    iPerP();
                }
                else
                {
                    tim();
                }
            }
        });
    }

    private void lPerM()
    {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_peor_mano), 2, collection, 1,true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData)
                    {
                        processResultPerM(leaderboardScoresAnnotatedData,null,true,false);
                    }
                })
                .addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(Exception e)
                    {
                        // 26703: se reintenta con la colección 0
                        if (e.getMessage().startsWith(Integer.toString(26703)))
                        {
                            collection=0;
                            if(isSignedIn())
                            {
                                lPerM();
                            }
                        }
                        else
                        {
                            reintentos++;
                            if(e.getMessage().startsWith(Integer.toString(26504)) && reintentos==maxreint)
                            {
                                // Same rule as the worst-game load: with no data, only when
                                // permanjug is 50 and permanord is 0.
                                if(isSignedIn() && permanjug==50 && permanord==0)
                                {
                                    processResultPerM(null,null,false,false);
                                }
                            }
                            else
                            {
                                if(isSignedIn() && reintentos<maxreint)
                                {
                                    lPerM();
                                }
                                else
                                {
                                    tim();
                                }
                            }
                        }
                    }
                });
    }
    private void iPerM()
    {

        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_peor_mano), 2, 0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData)
                    {
                        if(leaderboardScoreAnnotatedData!=null)
                        {
                            processResultPerM(null,leaderboardScoreAnnotatedData,false,true);
                        }
                        else
                        {
                            reintentos++;
                            if(isSignedIn() && reintentos<maxreint)
                            {
                                iPerM();
                            }
                            else
                            {
                                tim();
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener()
        {
            @Override
            public void onFailure(Exception e)
            {
                reintentos++;
                if(isSignedIn() && reintentos<maxreint)
                {
                    iPerM();
                }
                else
                {
                    tim();
                }
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if(isSignedIn())
        {
            // conectado is cleared in onPause, so each resume after a pause calls Connected again.
            if(!conectado)
            {
                Connected();
            }
        }
        else
        {
            // Silent sign-in is only tried once initcpu has moved past 0.
            if (initcpu>0)
            {
                signInSilently();
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if(timer3!=null)
        {
            // A cancelled Timer cannot schedule again, so the field is cleared for a new one to be
            // created.
            timer3.cancel();
            timer3=null;
        }
        // Records are saved on every pause, even if nothing changed.
        guardrecords(false);
        conectado=false;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        SharedPreferences prefs = getSharedPreferences("Escoba", MODE_PRIVATE);
        // Local records are loaded from prefs only while initcpu is still 0.
        if(initcpu==0)
        {
            cargarecords(prefs,"",true);
        }
    }

    private void recact()
    {
        // Lookup order matters. initcpu 0 to 5 come first, then initonl 0 to 5, and only after
        // that initcpu 6 to 9 and initonl 6 to 9. When neither value matches, nothing is loaded.
        if(isSignedIn())
        {
            if(initcpu==0)
            {
                iPJ_CPU();
            }
            else if (initcpu==1)
            {
                iPG_CPU();
            }
            else if (initcpu==2)
            {
                iPP_CPU();
            }
            else if (initcpu==3)
            {
                iMJ_CPU();
            }
            else if (initcpu==4)
            {
                iMG_CPU();
            }
            else if (initcpu==5)
            {
                iMP_CPU();
            }
            else
            {
                if(initonl==0)
                {
                    iPJ();
                }
                else if (initonl==1)
                {
                    iPG();
                }
                else if (initonl==2)
                {
                    iPP();
                }
                else if (initonl==3)
                {
                    iMJ();
                }
                else if (initonl==4)
                {
                    iMG();
                }
                else if (initonl==5)
                {
                    iMP();
                }
                else
                {
                    if (initcpu==6)
                    {
                        iMejP_CPU();
                    }
                    else if (initcpu==7)
                    {
                        iMejM_CPU();
                    }
                    else if (initcpu==8)
                    {
                        iPerP_CPU();
                    }
                    else if (initcpu==9)
                    {
                        iPerM_CPU();
                    }
                    else if (initonl==6)
                    {
                        iMejP();
                    }
                    else if (initonl==7)
                    {
                        iMejM();
                    }
                    else if (initonl==8)
                    {
                        iPerP();
                    }
                    else if (initonl==9)
                    {
                        iPerM();
                    }
                }
            }
        }
    }

    private void recactl()
    {
        // Same dispatch order as recact, but it calls the l* centered loads instead of the i*
        // current-player loads.
        if(isSignedIn())
        {
            if(initcpu==0)
            {
                lPJ_CPU();
            }
            else if (initcpu==1)
            {
                lPG_CPU();
            }
            else if (initcpu==2)
            {
                lPP_CPU();
            }
            else if (initcpu==3)
            {
                lMJ_CPU();
            }
            else if (initcpu==4)
            {
                lMG_CPU();
            }
            else if (initcpu==5)
            {
                lMP_CPU();
            }
            else
            {
                if(initonl==0)
                {
                    lPJ();
                }
                else if (initonl==1)
                {
                    lPG();
                }
                else if (initonl==2)
                {
                    lPP();
                }
                else if (initonl==3)
                {
                    lMJ();
                }
                else if (initonl==4)
                {
                    lMG();
                }
                else if (initonl==5)
                {
                    lMP();
                }
                else
                {
                    if (initcpu==6)
                    {
                        lMejP_CPU();
                    }
                    else if (initcpu==7)
                    {
                        lMejM_CPU();
                    }
                    else if (initcpu==8)
                    {
                        lPerP_CPU();
                    }
                    else if (initcpu==9)
                    {
                        lPerM_CPU();
                    }
                    else if (initonl==6)
                    {
                        lMejP();
                    }
                    else if (initonl==7)
                    {
                        lMejM();
                    }
                    else if (initonl==8)
                    {
                        lPerP();
                    }
                    else if (initonl==9)
                    {
                        lPerM();
                    }
                }
            }
        }
    }

    protected void Depuracion2(String a)
    {
    }

    public void actcplayer()
    {
    }

    class actSQL extends AsyncTask<String, Void, String>
    {
        public actSQL()
        {
        }

        @Override
        protected String doInBackground(String... datos)
        {
            URL url;
            HttpURLConnection urlConn =null;
            OutputStreamWriter printout;
            String resultado = "";
            try
            {
                // The request is a POST because output is enabled on the connection below.
                url = new URL("https://www.records-server.example/php/ES_UPD.php");
                String content;
                String refeferalcode=datos[0];
                // An empty first argument returns before any connection is opened, so the finally
                // block finds urlConn null.
                if(refeferalcode.equals(""))
                {
                    Depuracion2("Error_cplayer_upd");
                    return "Error_cplayer_upd";
                }
                // The body is form-urlencoded name=value pairs, with every name and value encoded
                // as UTF-8.
                content = URLEncoder.encode("username", "UTF-8")+ "=" + URLEncoder.encode(refeferalcode, "UTF-8");
                content += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(nplayer, "UTF-8");
                content += "&" + URLEncoder.encode("VC", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(76), "UTF-8");
                content += "&" + URLEncoder.encode("PJ_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(npar), "UTF-8");
                content += "&" + URLEncoder.encode("PG_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(pargan), "UTF-8");
                content += "&" + URLEncoder.encode("PP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(parper), "UTF-8");
                // The best game is packed as the score gap in the hundreds plus the player's own
                // score, e.g. mejparjug 45 and mejparord 20 give 25*100+45 = 2545, so the gap
                // ranks first and the own score breaks ties.
                content += "&" + URLEncoder.encode("MejP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString((mejparjug - mejparord) * 100 + mejparjug), "UTF-8");
                // The worst game uses the opposite gap, led by perparord, e.g. perparord 40 and
                // perparjug 10 give 30*100+40 = 3040.
                content += "&" + URLEncoder.encode("PerP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString((perparord - perparjug) * 100 + perparord), "UTF-8");
                content += "&" + URLEncoder.encode("MJ_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(nman), "UTF-8");
                content += "&" + URLEncoder.encode("MG_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mangan), "UTF-8");
                content += "&" + URLEncoder.encode("MP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(manper), "UTF-8");
                // Hands use a different layout from games: the own score sits in the hundreds and
                // the gap is added, e.g. mejmanjug 12 and mejmanord 3 give 9+1200 = 1209.
                content += "&" + URLEncoder.encode("MejM_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mejmanjug - mejmanord + (mejmanjug * 100)), "UTF-8");
                // Mirror of the best-hand value led by permanord, e.g. permanord 15 and permanjug
                // 4 give 11+1500 = 1511.
                content += "&" + URLEncoder.encode("PerM_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(permanord - permanjug + (permanord * 100)), "UTF-8");
                content += "&" + URLEncoder.encode("PJ", "UTF-8") + "=" + URLEncoder.encode(Long.toString(onpar), "UTF-8");
                content += "&" + URLEncoder.encode("PG", "UTF-8") + "=" + URLEncoder.encode(Long.toString(opargan), "UTF-8");
                content += "&" + URLEncoder.encode("PP", "UTF-8") + "=" + URLEncoder.encode(Long.toString(oparper), "UTF-8");
                content += "&" + URLEncoder.encode("MejP", "UTF-8") + "=" + URLEncoder.encode(Long.toString((omejparjug - omejparord) * 100 + omejparjug), "UTF-8");
                content += "&" + URLEncoder.encode("PerP", "UTF-8") + "=" + URLEncoder.encode(Long.toString((operparord - operparjug) * 100 + operparord), "UTF-8");
                content += "&" + URLEncoder.encode("MJ", "UTF-8") + "=" + URLEncoder.encode(Long.toString(onman), "UTF-8");
                content += "&" + URLEncoder.encode("MG", "UTF-8") + "=" + URLEncoder.encode(Long.toString(omangan), "UTF-8");
                content += "&" + URLEncoder.encode("MP", "UTF-8") + "=" + URLEncoder.encode(Long.toString(omanper), "UTF-8");
                content += "&" + URLEncoder.encode("MejM", "UTF-8") + "=" + URLEncoder.encode(Long.toString(omejmanjug - omejmanord + (omejmanjug * 100)), "UTF-8");
                content += "&" + URLEncoder.encode("PerM", "UTF-8") + "=" + URLEncoder.encode(Long.toString(opermanord - opermanjug + (opermanord * 100)), "UTF-8");
                urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setDoOutput(true);
                printout = new OutputStreamWriter(urlConn.getOutputStream());

                printout.write(content);
                printout.flush();

                // grab the output
                StringBuilder str = new StringBuilder();
                BufferedReader input_url = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                // Only the first response line is read, and an empty body gives "".
                String line = input_url.readLine();
                if (line != null)
                {
                    str.append(line);
                }
                input_url.close();
                resultado=str.toString();
                return resultado;
            }
            catch (Exception e)
            {Depuracion2("Exception2(actSQL_rec): "+e.getMessage());
                resultado="Exception2: "+e.getMessage();
                return resultado;
            }
            finally
            {
                if (urlConn!=null)
                {
                    // Runs on every return path, including the error returns.
                    urlConn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            Depuracion2("actSQL_rec:"+result);
            // Only an exact "1" resets the counters. Error strings from doInBackground never
            // match, so after a failed upload the sp values are kept for the next try.
            if (result.equals("1"))
            {
                spnpar=defrec;
                sppargan=defrec;
                spparper=defrec;
                spnman=defrec;
                spmangan=defrec;
                spmanper=defrec;
                // The best-record pairs go back to 0 for the player and 50 for the opponent, and
                // the worst-record pairs to 50 and 0, so any real result replaces them.
                spmejmanjug=0;
                spmejmanord=50;
                spmejparjug=0;
                spmejparord=50;
                sppermanjug=50;
                sppermanord=0;
                spperparjug=50;
                spperparord=0;
                sponpar=defrec;
                spopargan=defrec;
                spoparper=defrec;
                sponman=defrec;
                spomangan=defrec;
                spomanper=defrec;
                spomejmanjug=0;
                spomejmanord=50;
                spomejparjug=0;
                spomejparord=50;
                spopermanjug=50;
                spopermanord=0;
                spoperparjug=50;
                spoperparord=0;
                // Pending updates run only when initonl is 10.
                if (initonl==10)
                {
                    actpend();//si actualiza DDBB procede a actualizar pendientes
                }
                // Saved after the reset so the cleared sp counters outlast a restart.
                guardrecords(false);
            }
        }

        @Override
        protected void onPreExecute(){}
    }
}
