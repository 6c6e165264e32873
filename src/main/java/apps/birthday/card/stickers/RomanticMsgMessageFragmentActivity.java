/*
 * Shows a swipeable pager of drawables named by the "item" prefix plus a 1-based number, with
 * "nostickers" pages, starting at "position". The adapter inflates each page, loads its image
 * through Glide and wires a share button. That button reloads the image of the page currently
 * shown at the share size, saves it to the media store and opens a share chooser. The title comes
 * from a fixed list of prefixes.
 */
package apps.birthday.card.stickers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import apps.birthday.card.stickers.lib.JazzyViewPager;
import apps.birthday.card.stickers.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class RomanticMsgMessageFragmentActivity extends android.support.v7.app.AppCompatActivity {
	
	private String title=null;
	private Toolbar toolbar;
	JazzyViewPager pager;
	private int shareSize;
	private String item;
	private int noStickers;
	
	
	@Override
	public void onAttachFragment(Fragment builder) {
		super.onAttachFragment(builder);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stickers_fragment_activity);
		
		setupToolbar();
		
		// The share bitmap is requested at this size; page previews use a fixed 300x300.
		shareSize=ScreenUtils.getShareSize(this);
		Intent i = getIntent();
		// Both numbers default to 0 when missing, and a count of 0 leaves the pager empty.
		int position = i.getIntExtra("position", 0);
		item =getIntent().getStringExtra("item"); 
		noStickers =i.getIntExtra("nostickers", 0);
		
		
		// "item" must be present because equals is called on it; a prefix not listed leaves the
		// title null.
		if(item.equals("cack"))
			title = "Cack Stickers";
		else if(item.equals("chocolate"))
			title = "Chocolate Stickers";
		else if(item.equals("gift"))
			title = "Gift Stickers";
		else if(item.equals("teddy"))
			title = "Teddy Stickers";
		else if(item.equals("text"))
			title = "Text Stickers";
		else if(item.equals("quotes_birthday_"))
			title = "Quotes Stickers";
		else if(item.equals("quotes_"))
			title = "Text Stickers";
		else if(item.equals("birthday_"))
			title = "Birthday Gif";
		
		
		getSupportActionBar().setTitle(title);
		
		pager = (JazzyViewPager) findViewById(R.id.pager);
		
		pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
		
		pager.setAdapter(new ImagePagerAdapter(this,item,position,noStickers));
		pager.setPageMargin(30);		
		// Set after the adapter so the requested page exists, for example position 3 opens on the
		// fourth image.
		pager.setCurrentItem(position);
	}

	private class ImagePagerAdapter extends PagerAdapter {
        Context context;
        LayoutInflater inflater;
        int startIndex;
        int count;
        String prefix;
        public ImagePagerAdapter(Context context,String prefix,int startIndex,int numbers)
        {
            this.context=context;
            this.prefix=prefix;
            this.startIndex=startIndex;
            this.count=numbers;
            this.inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The card_view layout's root must be a LinearLayout, since both this check and
            // destroyItem cast to it.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
        	   View itemView = inflater.inflate(R.layout.card_view, container,false);
               final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageview);                            
               // Pages are 1-based: with prefix "teddy", position 2 loads the drawable "teddy3".
               final	int currentImage=position+1;                         
               final	String fileName =prefix+currentImage;
              
               // Gives 0 when no drawable has that name.
               int resourceID =context.getResources().getIdentifier(fileName, "drawable", context.getPackageName()); 
               
   			 
  
   			// Loads the image asynchronously at 300x300 and sets it on this page's ImageView when
   			// ready.
   			Glide.with(context).load(resourceID).asBitmap().into(new SimpleTarget<Bitmap>(300,300) {		
   		    	@Override
   		    	public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {				
   				setBitmap(resource,glideAnimation);
   				
   			  
   				}
   				   				
   				public void setBitmap(Bitmap resource,	GlideAnimation<? super Bitmap> glideAnimation)
   				{
   					
   					   		
   					imageView.setImageBitmap(resource);     				
   				}			

   		     });   			 			 
   		
                
            // The page must be added to the container here, because destroyItem removes it.
            container.addView(itemView);
          
            ImageButton share = (ImageButton) itemView.findViewById(R.id.share);
   			share.setOnClickListener(new View.OnClickListener()
   			{
   		   			
   		   			@Override
   		   			public void onClick(View v) {
   		   			
   		   				
   		   				// Uses the pager's current page at the moment of the tap rather than the
   		   				// page this button was created for, along with the activity's item prefix.
   		   				int currentImage=pager.getCurrentItem()+1;
   		                final String shareFileName =item+currentImage;
   		                final int shareResourceID = getResources().getIdentifier(shareFileName, "drawable", getPackageName());
   		            
   						Glide.with(RomanticMsgMessageFragmentActivity.this).load(shareResourceID).asBitmap().into(new SimpleTarget<Bitmap>(shareSize,shareSize) {		
   						    @Override
   						    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {				
   							shareBitmap(resource,glideAnimation);	
   							
   							}
   							   				
   							public void shareBitmap(Bitmap resource,	GlideAnimation<? super Bitmap> glideAnimation)
   							{

   								 
   		   						// Every share inserts a new image into the media store, and its
   		   						// returned URI is what gets shared; a failed insert shares nothing.
   		   						String path =MediaStore.Images.Media.insertImage(getContentResolver(), resource,"title",null);
   		   						if (path == null) {
   		   							Toast.makeText(RomanticMsgMessageFragmentActivity.this, "Error in sdcard", Toast.LENGTH_SHORT).show();
   		   							return;
   		   						}
   		   						Uri imageUri =Uri.parse(path);
   		   						Intent share = new Intent(Intent.ACTION_SEND);
   		   						share.setType("image/*");
   		   						share.putExtra(Intent.EXTRA_STREAM, imageUri);
   		   						// The text carries the app name and the share link string from
   		   						// resources.
   		   						share.putExtra(Intent.EXTRA_TEXT, "-Share Via "+getString(R.string.app_name)+"\n \n"+getString(R.string.share_bitly));
   		   						share.putExtra(Intent.EXTRA_SUBJECT, "Awesome Image created using "+getString(R.string.app_name));
   		   						startActivity(Intent.createChooser(share, "Choose"));   		
   							}
   					     });				      
   		   								 								 
   		   			}
   		   		});
                 			
			return itemView;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
 
        }
	
	}

	/**
	 * Must run before getSupportActionBar is used in onCreate, because it installs the toolbar as
	 * the action bar.
	 */
	private void setupToolbar() {
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}
	
	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		return super.onPreparePanel(featureId, view, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	    // The home arrow just finishes this screen, returning to the one that started it.
	    case android.R.id.home:
	        finish();
	        
	     return true;
	    
	   
	    }
	return super.onOptionsItemSelected(item);
}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
	super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	 
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return super.onRetainCustomNonConfigurationInstance();
	}
	}
