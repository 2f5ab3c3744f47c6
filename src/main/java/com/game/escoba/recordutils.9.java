package com.game.escoba;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Record counters are static, so every instance and both tasks read and write the same values.
 * Fields starting with sp are only reset here, after a successful upload.
 */
public class recordutils extends Activity {

    static String nplayer="";
	static int spomejparord;
	static int spomejparjug;
	static int spomanper;
	static int spomejmanjug;
	static int spomejmanord;
	static int spoperparjug;
	static int spoperparord;
	static int spopermanjug;
	static int spopermanord;
	static int sponpar;
	static int spopargan;
	static int spoparper;
	static int sponman;
	static int onpar;
	static int opargan;
	static int oparper;
	static int omangan;
	static int omanper;
	static int omejparord;
	static int omejparjug;
	static int operparord;
	static int operparjug;
	static int omejmanjug;
	static int omejmanord;
	static int opermanjug;
	static int opermanord;
	static int spnman;
	static int sppargan;
	static int spparper;
	static int spnpar;
	static int spmangan;
	static int spmanper;
	static int spmejparord;
	static int spomangan;
	static int permanjug;
	static int mejparjug;
	static int spmejparjug;
	static int spmejmanord;
	static int spmejmanjug;
	static int spperparord;
	static int spperparjug;
	static int mangan;
	static int manper;
	static int mejmanord;
	static int nman;
	static int pargan;
	static int parper;
	static int npar;
	static int sppermanord;
	static int sppermanjug;
	static int permanord;
	static int mejparord;
	static int mejmanjug;
	static int perparord;
	static int perparjug;
	static int onman;

	int reintentos;
	int defrec=0;
    static int initcpu;
    static int initonl;
    static Timer timer3;
    boolean sqldat=false;

    /**
     * Posts the CPU and online counters as a form body and returns the first line of the reply. An
     * exception comes back as text, so onPostExecute never receives null.
     */
    class guardSQL extends AsyncTask<String, Void, String> {
	    public guardSQL() {
	    }

	    @Override
	    protected void onPreExecute() {
        }


		protected String doInBackground(String... param) {

			String data = null;
            String php = "https://records.example/php/ES_INS.php";

			HttpURLConnection urlConnection=null;
			try {

				String param0=param[0];
				// An empty username stops the task before any network call. Its error string is
				// not "1", so no counters are reset.
				if (param0.equals("")) {
					Depuracion2("Error_cplayer");
					return "Error_cplayer";
				}

				// Construct data
				data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(param0, "UTF-8");
				data += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(nplayer, "UTF-8");
				data += "&" + URLEncoder.encode("VC", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(76), "UTF-8");

				data += "&" + URLEncoder.encode("PJ_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(npar), "UTF-8");
				data += "&" + URLEncoder.encode("PG_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(pargan), "UTF-8");
				data += "&" + URLEncoder.encode("PP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(parper), "UTF-8");
				// The best CPU game is packed as jug + (jug - ord) * 100. For example, jug 40 and
				// ord 25 become 40 + 1500 = 1540. getSQL unpacks this exact layout, so both sides
				// must change together.
				int m_Pord = mejparjug - mejparord;
				int m_Pjug = mejparjug;
				int m_Prep = (m_Pord) * 100;
				data += "&" + URLEncoder.encode("MejP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(m_Pjug + m_Prep), "UTF-8");
				// The worst game uses the same layout with ord as the low part: ord + (ord - jug)
				// * 100.
				m_Pord = perparord;
				m_Pjug = perparord - perparjug;
				m_Prep = (m_Pjug) * 100;
				data += "&" + URLEncoder.encode("PerP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(m_Pord + m_Prep), "UTF-8");

				//Puntos Mano Jugador
				data += "&" + URLEncoder.encode("MJ_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(nman), "UTF-8");
				data += "&" + URLEncoder.encode("MG_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mangan), "UTF-8");
				data += "&" + URLEncoder.encode("MP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(manper), "UTF-8");
				// Hands put jug in the hundreds: jug * 100 + (jug - ord). For example, 15 and 3
				// become 1512.
				m_Pord = mejmanord;
				m_Pjug = mejmanjug;
				m_Prep = (m_Pjug) * 100;
				data += "&" + URLEncoder.encode("MejM_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(m_Pjug - m_Pord + m_Prep), "UTF-8");
				// The worst hand puts ord in the hundreds: ord * 100 + (ord - jug).
				m_Pord = permanjug;
				m_Pjug = permanord;
				m_Prep = (m_Pjug) * 100;
				data += "&" + URLEncoder.encode("PerM_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(m_Pjug - m_Pord + m_Prep), "UTF-8");

				data += "&" + URLEncoder.encode("PJ", "UTF-8") + "=" + URLEncoder.encode(Long.toString(onpar), "UTF-8");
				data += "&" + URLEncoder.encode("PG", "UTF-8") + "=" + URLEncoder.encode(Long.toString(opargan), "UTF-8");
				data += "&" + URLEncoder.encode("PP", "UTF-8") + "=" + URLEncoder.encode(Long.toString(oparper), "UTF-8");
				m_Pord = omejparjug - omejparord;
				m_Pjug = omejparjug;
				m_Prep = (m_Pord) * 100;
				data += "&" + URLEncoder.encode("MejP", "UTF-8") + "=" + URLEncoder.encode(Long.toString(m_Pjug + m_Prep), "UTF-8");
				m_Pord = operparord;
				m_Pjug = operparord - operparjug;
				m_Prep = (m_Pjug) * 100;
				data += "&" + URLEncoder.encode("PerP", "UTF-8") + "=" + URLEncoder.encode(Long.toString(m_Pord + m_Prep), "UTF-8");

				//Puntos Mano Jugador
				data += "&" + URLEncoder.encode("MJ", "UTF-8") + "=" + URLEncoder.encode(Long.toString(onman), "UTF-8");
				data += "&" + URLEncoder.encode("MG", "UTF-8") + "=" + URLEncoder.encode(Long.toString(omangan), "UTF-8");
				data += "&" + URLEncoder.encode("MP", "UTF-8") + "=" + URLEncoder.encode(Long.toString(omanper), "UTF-8");
				m_Pord = omejmanjug - omejmanord;
				m_Pjug = omejmanjug;
				m_Prep = (m_Pjug) * 100;
				data += "&" + URLEncoder.encode("MejM", "UTF-8") + "=" + URLEncoder.encode(Long.toString(m_Pord + m_Prep), "UTF-8");
				m_Pord = opermanord;
				m_Pjug = opermanord - opermanjug;
				m_Prep = (m_Pord) * 100;
				data += "&" + URLEncoder.encode("PerM", "UTF-8") + "=" + URLEncoder.encode(Long.toString(m_Pjug + m_Prep), "UTF-8");


				URL url = new URL(php);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setDoOutput(true);

				OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
				wr.write(data);
				wr.flush();

				BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line = null;


				// Read Server Response
				line = reader.readLine();
                if (line != null) {
                    sb.append(line);

                }
					reader.close();
				return sb.toString();


			} catch (Exception e) {
				return new String("Exception2: " + e.getMessage());
			}
			 finally
			    {
			       if(urlConnection!=null) urlConnection.disconnect();

			    }



		}
		@Override
		protected void onPostExecute(String result) {
			Depuracion2("PG_sql_g2:"+result);
            // Only the exact reply "1" counts as success. Any other reply or an exception text
            // leaves the sp counters untouched.
            if (result.equals("1")) {
                Depuracion2("PG_sql_g_ok:"+result);
				spnpar=defrec;
				sppargan=defrec;
				spparper=defrec;
				spnman=defrec;
				spmangan=defrec;
				spmanper=defrec;

				// Best-score pairs restart at a margin of -50 (0 against 50), and worst-score
				// pairs at +50.
				spmejparjug=0; spmejparord=50;
				spmejmanjug=0; spmejmanord=50;
				spperparjug=50; spperparord=0;
				sppermanjug=50; sppermanord=0;

				sponpar=defrec;
				spopargan=defrec;
				spoparper=defrec;
				sponman=defrec;
				spomangan=defrec;
				spomanper=defrec;

				spomejparjug=0; spomejparord=50;
				spomejmanjug=0; spomejmanord=50;
				spoperparjug=50; spoperparord=0;
				spopermanjug=50; spopermanord=0;
			 	guardrecords(false);
            }

	    }

	}




	/**
	 * Downloads the stored records once, unpacks them into the static fields and refreshes the CPU
	 * and online views.
	 */
	class getSQL extends AsyncTask<String, Void, String> {
	    private Context context;

	    public getSQL(Context context){
	        this.context = context;
	    }
	    @Override
	    protected void onPreExecute() {
		}


		protected String doInBackground(String... param) {

			String data = null;
			String php = "https://records.example/php/ES_GET.php";

			HttpURLConnection urlConnection=null;
			try {

				String param0=param[0];
				// Construct data
				data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(param0, "UTF-8");
				data += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(nplayer, "UTF-8");



				Depuracion2("PG_sql_get_1:" + data);

				URL url = new URL(php);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setDoOutput(true);

				OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
				wr.write(data);
				wr.flush();

				BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line = null;


				// Read Server Response
				Depuracion2("PG_sql_w");
				line = reader.readLine();
				if (line != null) {
					sb.append(line);
					Depuracion2("PG_sql_line:"+line);


					// Once sqldat is set, later replies are not parsed and the task returns null.
					if (!sqldat) {
						JSONObject jObject = new JSONObject(sb.toString());

						npar = jObject.getInt("PJ_CPU");
						pargan = jObject.getInt("PG_CPU");
						parper = jObject.getInt("PP_CPU");
						int m_Pword = jObject.getInt("MejP_CPU");
						// Java division truncates toward zero, so a negative margin gives a wrong
						// split. For example, jug 30 and ord 40 pack to -970. That splits into jug
						// -70 and ord -61, and the correction restores 30 and 40. This assumes jug
						// is between 0 and 99.
						int m_Pjug1 = m_Pword / 100;
						mejparjug = m_Pword - m_Pjug1 * 100;
						mejparord = mejparjug - ((m_Pword - mejparjug) / 100);
						if (mejparjug<0) {mejparjug=mejparjug+100; mejparord=mejparord+101; };
						m_Pword = jObject.getInt("PerP_CPU");
						m_Pjug1 = m_Pword / 100;
						perparord = m_Pword - m_Pjug1 * 100;
						perparjug = perparord - ((m_Pword - perparord) / 100);
						if (perparord<0) {perparord=perparord+100; perparjug=perparjug+101; };

						nman = jObject.getInt("MJ_CPU");
						mangan = jObject.getInt("MG_CPU");
						manper = jObject.getInt("MP_CPU");
						int m_Mword = jObject.getInt("MejM_CPU");
						// For example, 293 splits into jug 2 and ord -91. Adding 101 and 1
						// restores ord 10 and jug 3.
						int m_Mjug = m_Mword / 100;
						mejmanjug = m_Mjug;
						mejmanord = m_Mjug - (m_Mword - (m_Mjug * 100));
						if (mejmanord<0) {mejmanord=mejmanord+101; mejmanjug=mejmanjug+1; };
						m_Mword = jObject.getInt("PerM_CPU");
						m_Mjug = m_Mword / 100;
						permanord = m_Mjug;
						permanjug = permanord - (m_Mword - (m_Mjug * 100));
						if (permanjug<0) {permanjug=permanjug+101; permanord=permanord+1; };

						onpar = jObject.getInt("PJ");
						opargan = jObject.getInt("PG");
						oparper = jObject.getInt("PP");
						m_Pword = jObject.getInt("MejP");
						m_Pjug1 = m_Pword / 100;
						omejparjug = m_Pword - m_Pjug1 * 100;
						omejparord = omejparjug - ((m_Pword - omejparjug) / 100);
						if (omejparjug<0) {omejparjug=omejparjug+100; omejparord=omejparord+101; };
						m_Pword = jObject.getInt("PerP");
						m_Pjug1 = m_Pword / 100;
						operparord = m_Pword - m_Pjug1 * 100;
						operparjug = operparord - ((m_Pword - operparord) / 100);
						if (operparord<0) {operparord=operparord+100; operparjug=operparjug+101; };


						onman = jObject.getInt("MJ");
						omangan = jObject.getInt("MG");
						omanper = jObject.getInt("MP");
						m_Mword = jObject.getInt("MejM");
						m_Mjug = m_Mword / 100;
						omejmanjug = m_Mjug;
						omejmanord = m_Mjug - (m_Mword - (m_Mjug * 100));
						if (omejmanord<0) {omejmanord=omejmanord+101; omejmanjug=omejmanjug+1; };
						m_Mword = jObject.getInt("PerM");
						m_Mjug = m_Mword / 100;
						opermanord = m_Mjug;
						opermanjug = opermanord - (m_Mword - (m_Mjug * 100));
						if (opermanjug<0) {opermanjug=opermanjug+101; opermanord=opermanord+1; };

						// Setting initcpu and initonl to 10 keeps onPostExecute from running the
						// lPJ_CPU fallback after a successful load.
						sqldat=true;
						initcpu=10;
						initonl=10;
						actpendSQL();

							// Achievements are checked against the loaded totals, not the session
							// counts. They are checked only when a player is signed in.
							if (isSignedIn()) {
								if ((pargan>parper) && (npar>=100)) {
									Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
											.unlockImmediate(getString(R.string.achievement_ganar_a_la_cpu_en_partidas));
								}
								if (mangan > 0) {
									Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
											.unlockImmediate(getString(R.string.achievement_ganar_mano_cpu));
								}
								if (pargan>0) {
									Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
											.unlockImmediate(getString(R.string.achievement_ganar_partida_contra_cpu));
									// The step count is set directly from the total wins, not
									// added to.
									Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
											.setStepsImmediate(getString(R.string.achievement_ganar_100_partidas_cpu), pargan);
								}
								if ((mejparjug - mejparord) >= 10) {
									Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
											.unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_10_o_ms));
								}
								if ((mejparjug - mejparord) >= 15) {
									Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
											.unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_15_o_ms));
								}
								if ((mejparjug - mejparord) >= 20) {
									Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
											.unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_20_o_ms));
								}
								// This only holds when the best hand's ord unpacked to exactly 0.
								if (mejmanord == 0) {
									Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
											.unlockImmediate(getString(R.string.achievement_dejar_cpu_a_0_en_una_mano));
								}
								if ((mejmanjug - mejmanord) >= 5) {
									Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
											.unlockImmediate(getString(R.string.achievement_ganar_mano_cpu_5_o_ms_puntos));
								}
								if ((mejmanjug - mejmanord) >= 10) {
									Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
											.unlockImmediate(getString(R.string.achievement_ganar_mano_cpu_10_o_ms));
								}
							}
						// doInBackground runs off the UI thread, so the view refresh is posted to
						// it.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								actualizacpu();
								actualizaonl();
							}
						});


						reader.close();
						return sb.toString();
					}
				}
				reader.close();

			} catch (Exception e) {
				// The failure clears sqldat so that onPostExecute can take the fallback path.
				sqldat=false;
				return new String("Exception2: " + e.getMessage());
			}
			 finally
			    {
			       if(urlConnection!=null) urlConnection.disconnect();

			    }
			return null;



		}
		@Override
		protected void onPostExecute(String result) {
			// The fallback runs only when nothing was loaded and initcpu is still 0. A
			// SecurityException from lPJ_CPU leads to desconectabotones.
			if (!sqldat) {
                if (initcpu == 0) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                lPJ_CPU();
                            } catch (SecurityException e) {
                                desconectabotones();
                            }
                        }

                    });
                }
            }

	    }

	}
	/**
	 * Runs on the Timer's thread. The null check makes it act only once: after cancelling, timer3
	 * is null and later runs do nothing. Before calling recactl, it resets reintentos to 0.
	 */
	class MyTimerTask3 extends TimerTask {
		@Override
		public void run() {
			if (timer3 != null) {
				reintentos=0;
				recactl();
				timer3.cancel();
				timer3=null;
			}
		}
	}

}
