/*
 * Shows the preference screen with a banner ad and routes preference clicks. The sharing checkbox
 * is mirrored into a disableLink flag that the sticker share screen reads. The other entries open
 * a feedback email, the store listing or the policy web screen. On the first visit the checkbox is
 * forced unchecked.
 */
package apps.birthday.card.stickers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HappyBirthdaySettingActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener	{
	
	private AdView adView;
	private SharedPreferences prefs;
    @SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference);
		setContentView(R.layout.ad_layout);

		// Adview
		adView=(AdView) findViewById(R.id.ad);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

         // Checking whether is firsttime or not  in SharedPrefrences
        boolean firsttimestatus = prefs.getBoolean("firsttimestatus", false);

        // Runs once per install; after that the checkbox keeps whatever state it has stored.
        if (!firsttimestatus) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("firsttimestatus",true);
            editor.commit();

            CheckBoxPreference sharingCheck = (CheckBoxPreference)findPreference("checkbox_preference");
		       sharingCheck.setChecked(false);
	    }

        // CheckBox Preference Click
        CheckBoxPreference stateCheck = (CheckBoxPreference)findPreference("checkbox_preference");
        stateCheck.setOnPreferenceClickListener(this);
        
        //contactus
        Preference contactus = findPreference("prefcontactus");
        contactus.setOnPreferenceClickListener(this);
        
        //rateus
        Preference rateus = findPreference("prefrateus");
        rateus.setOnPreferenceClickListener(this);

        //policy
        Preference disclaimer = findPreference("prefpolicy");
        disclaimer.setOnPreferenceClickListener(this);
    }
    
    protected void onResume() {
        super.onResume();
    }
    
	public boolean onPreferenceClick(Preference preference) {
		String str = preference.getKey();
		
		if(str.equals("checkbox_preference"))//checkbox
		{
			// Checked stores disableLink false, so shared stickers carry no link text. Unchecked
			// stores true, which the share screen treats as adding the text, the same as when the
			// box was never clicked.
			boolean check_state = prefs.getBoolean("checkbox_preference", false);
			if(check_state)
			{
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("disableLink", false);
				editor.commit();
			}
			else
			{
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("disableLink", true);
				editor.commit();
			}
		}
		if (str.equals("prefcontactus"))//contact us
		{
			sendFeedbackEmail();
		}
		if (str.equals("prefrateus"))//Rate us
		{
			Intent intent= new Intent(Intent.ACTION_VIEW);
			// The market scheme needs an installed store app. Without one, startActivity throws
			// ActivityNotFoundException and a toast says so.
			intent.setData(Uri.parse("market://details?id="+ getPackageName()));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "No app store found", Toast.LENGTH_SHORT).show();
			}
		}
		if (str.equals("prefpolicy"))//policy
		{
			Intent i = new Intent(this,WebActivity.class);
			startActivity(i);
		}
		// Returns false for every key, so the click is reported as not handled.
		return false;
	}

    private void sendFeedbackEmail()
    {
    	// The message/rfc822 type limits the chooser to apps that take email; the subject is fixed
    	// and the body is empty.
    	Intent i = new Intent(Intent.ACTION_SEND);  
    	i.setType("message/rfc822");  
    	i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});  
    	i.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Happy Birthday Card Stickers");  
    	i.putExtra(Intent.EXTRA_TEXT   , "");

    	startActivity(Intent.createChooser(i, "Choose"));	
    }

}
