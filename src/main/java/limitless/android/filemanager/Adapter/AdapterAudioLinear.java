/*
 * Shows a list of audio files in a RecyclerView, each row with a title, an artist-album line and a
 * round cover image, and lets the user play, copy, favorite, open or share an item. Binding a row
 * starts up to two background tasks: one reads the embedded cover art into a shared bitmap cache
 * keyed by path, and the other fills in missing metadata and writes it back into the list. Both
 * tasks capture the row's adapter position and update the row's views only if the holder still
 * sits at that position when they finish. Playing from the menu stores the whole list and the
 * chosen index in preferences before starting or signalling the music service.
 */
package limitless.android.filemanager.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import limitless.android.filemanager.Activity.AudioActivity;
import limitless.android.filemanager.Activity.CopyCutActivity;
import limitless.android.filemanager.Dialog.DialogPlayAudio;
import limitless.android.filemanager.Other.Audio.AudioData;
import limitless.android.filemanager.Other.Audio.MusicService;
import limitless.android.filemanager.Other.Interface.OnLoadBitmap;
import limitless.android.filemanager.Other.Model.ModelAudio;
import limitless.android.filemanager.Other.SQLFileManage;
import limitless.android.filemanager.Other.SharePref;
import limitless.android.filemanager.Other.Tools;
import limitless.android.filemanager.R;

public class AdapterAudioLinear extends RecyclerView.Adapter<AdapterAudioLinear.AudioViewHolder> {
	private Context context;
	private List<ModelAudio> audioList;
	/**
	 * Cover bitmaps keyed by file path; since sizeOf is not overridden here, LruCache counts
	 * entries, so the limit given in the constructor is a number of bitmaps, not bytes.
	 */
	private LruCache<String , Bitmap> lruCache;
	private FragmentManager fragmentManager;
	private SharePref sharePref;
	private SQLFileManage sqlFileManage;
	
	public AdapterAudioLinear(Context context , List<ModelAudio> audioList , FragmentManager fragmentManager){
		this.context = context;
		this.audioList = audioList;
		this.lruCache = new LruCache<>(10245);
		sharePref = new SharePref(context);
		this.sqlFileManage = new SQLFileManage(context);
		this.fragmentManager = fragmentManager;
	}
	
	@NonNull
	@Override
	public AudioViewHolder onCreateViewHolder(@NonNull ViewGroup parent , int viewType) {
		return new AudioViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_audio_linear , parent , false));
	}
	
	@Override
	public void onBindViewHolder(@NonNull AudioViewHolder holder , int position) {
		holder.bindView(audioList.get(position));
	}
	
	@Override
	public int getItemCount() {
		return this.audioList.size();
	}
	
	/**
	 * If the music service is already running it is told by broadcast to play the new selection;
	 * otherwise the service is started. No list or index travels in either intent, so the
	 * selection must already be stored in preferences, as showMoreDialog does before calling this.
	 */
	private void play(){
		if (Tools.serviceIsRunning(context , MusicService.class)){
			final Intent intent = new Intent();
			intent.setAction(AudioActivity.playNewAudio);
			context.sendBroadcast(intent);
		}else {
			context.startService(new Intent(context , MusicService.class));
		}
	}
	
	/**
	 * A null argument is ignored. When a list already exists, the adapter takes the caller's list
	 * by reference instead of copying it, so later changes to that list show up here; only when
	 * the current list is null is the data copied into a fresh ArrayList.
	 */
	public void insertNewData(List<ModelAudio> data){
		if (data == null){
			return;
		}
		if (this.audioList != null){
			this.audioList = data;
		}else {
			this.audioList = new ArrayList<>();
			this.audioList.addAll(data);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Clears the current list in place, so a list handed in through the constructor or
	 * insertNewData is emptied as well.
	 */
	private void removeAll(){
		if (this.audioList != null){
			this.audioList.clear();
		}else {
			this.audioList = new ArrayList<>();
		}
		notifyDataSetChanged();
	}
	
	class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private CircleImageView circleImageView;
		private AppCompatTextView tvTitle,tvDescription;
		private AppCompatImageButton btnMore;
		
		public AudioViewHolder(@NonNull View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			circleImageView = itemView.findViewById(R.id.circleImageView_cover_recyclerAudioLinear);
			tvTitle = itemView.findViewById(R.id.textView_title_recyclerAudioLinear);
			tvDescription = itemView.findViewById(R.id.textView_description_recyclerAudioLinear);
			btnMore = itemView.findViewById(R.id.imageButton_more_recyclerAudioLinear);
			btnMore.setOnClickListener(this);
		}
		
		void bindView(ModelAudio modelAudio){
			tvTitle.setText(modelAudio.getName());
			// Holders are recycled, so the description and cover are reset first; otherwise a row
			// would show the previous item's text and art until the tasks below finish.
			tvDescription.setText("");
			circleImageView.setImageResource(R.drawable.ic_music_512dp);
			if (lruCache.get(modelAudio.getPath()) == null){
				// The position is captured now so that the task can tell later whether this holder
				// has been rebound to another row.
				new GetCover(getAdapterPosition() , modelAudio.getPath() ,null).execute(context);
			}else {
				circleImageView.setImageBitmap(lruCache.get(modelAudio.getPath()));
			}
			// With a null id the method stops here, leaving the description blank and starting no
			// metadata lookup.
			if (modelAudio.getId() == null){
				return;
			}
			// "xxx" marks an item whose metadata has not been loaded yet
			if (modelAudio.getId().equals("xxx")){
				new GetSingleModeAudio(modelAudio.getPath() , getAdapterPosition()).execute();
			}else {
				tvDescription.setText(modelAudio.getArtist() + " - " + modelAudio.getAlbum());
			}
		}
		
		@Override
		public void onClick(View v) {
			// A tap anywhere on the row other than the more button opens the play dialog for that
			// item's path; the button opens the popup menu instead.
			if (v.getId() != btnMore.getId()){
				AdapterAudioLinear.this.playDialog(audioList.get(getAdapterPosition()).getPath());
			}
			if (v.getId() == btnMore.getId()){
				showMoreDialog(getAdapterPosition() , v);
			}
		}
		
		private class GetCover extends AsyncTask<Context , Void , Bitmap>{
			private int n;
			private String path;
			private OnLoadBitmap onLoadBitmap;
			
			public GetCover(int n , String path , OnLoadBitmap onLoadBitmap) {
				this.n = n;
				this.path = path;
				this.onLoadBitmap = onLoadBitmap;
			}
			
			@Override
			protected Bitmap doInBackground(Context... contexts) {
				// Returns an 80 by 80 scaled cover, or null when the file has no embedded picture
				// or reading fails; the retriever is released in every case.
				final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					retriever.setDataSource(path);
					byte[] albumArt = retriever.getEmbeddedPicture();
					if (albumArt != null){
						return Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(albumArt , 0 , albumArt.length) , 80 , 80 , true);
					}
				}catch (Exception e){
					e.printStackTrace();
				}finally {
					try {
						retriever.release();
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null){
					// The bitmap is cached even if the row has moved, so the next bind of this
					// path hits the cache. The image is set only while the holder still shows
					// position n, which keeps a cover off a recycled row that now holds another
					// item.
					lruCache.put(path , bitmap);
					if (n == getAdapterPosition()){
						circleImageView.setImageBitmap(bitmap);
					}
				}
				super.onPostExecute(bitmap);
			}
		}
		
		private class GetSingleModeAudio extends AsyncTask<Void , Void , ModelAudio>{
			private String path;
			private int n;
			
			public GetSingleModeAudio(String path , int n) {
				this.path = path;
				this.n = n;
			}
			
			@Override
			protected ModelAudio doInBackground(Void... voids) {
				return AudioData.getSinagleAudioWithPath(context , path);
			}
			
			@Override
			protected void onPostExecute(ModelAudio modelAudio) {
				if (modelAudio != null){
					// Writing the result back into the list entry, on the main thread and only while
					// row n still holds this path, means later binds of this row can take the
					// artist-album branch instead of querying again, once the id no longer equals
					// "xxx".
					if (n < audioList.size() && path.equals(audioList.get(n).getPath())){
						audioList.get(n).setId(modelAudio.getId());
						audioList.get(n).setAlbum(modelAudio.getAlbum());
						audioList.get(n).setArtist(modelAudio.getArtist());
						audioList.get(n).setDuration(modelAudio.getDuration());
						audioList.get(n).setDateAdded(modelAudio.getDateAdded());
					}
					// This is the same position check as for covers: the list entry may be updated
					// above while the visible text is left alone, because this holder now shows a
					// different row.
					if (n == getAdapterPosition()){
						tvDescription.setText(modelAudio.getArtist() + " - " + modelAudio.getAlbum());
						tvTitle.setText(modelAudio.getName());
					}
				}
				super.onPostExecute(modelAudio);
			}
		}
	}
	
	public void showMoreDialog(int n , View v){
		final PopupMenu popupMenu = new PopupMenu(context , v);
		popupMenu.inflate(R.menu.menu_audio_more);
		popupMenu.show();
		// When the path is already stored as a favorite, the favorite item is relabelled
		// "unFavorite", matching the toggle in addToFavorite.
		if (this.sqlFileManage.isFavorite(this.audioList.get(n).getPath())){
			popupMenu.getMenu().findItem(R.id.menu_audio_more_favorite).setTitle("unFavorite");
		}
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()){
					case R.id.menu_audio_more_play:
						// The full list and the index n, the adapter position captured when the
						// button was clicked, are stored before play(), since play() itself passes
						// neither.
						sharePref.storageMusic(audioList);
						sharePref.storageAudioIndex(n);
						play();
						break;
					case R.id.menu_audio_more_copy:
						Intent intent = new Intent(context , CopyCutActivity.class);
						intent.putExtra(CopyCutActivity.ACTION_TYPE,CopyCutActivity.TYPE_COPY);
						intent.putExtra(CopyCutActivity.SRC_PATH , audioList.get(n).getPath());
						context.startActivity(intent);
						break;
					case R.id.menu_audio_more_favorite:
						addToFavorite(audioList.get(n).getPath());
						break;
					case R.id.menu_audio_more_open:
						// Unlike the other actions, this one passes the item's id rather than its
						// path.
						AudioData.openAudioInOtherApp(context , audioList.get(n).getId());
						break;
					case R.id.menu_audio_more_share:
						Tools.shareAudio(context , audioList.get(n).getPath());
						break;
					
				}
				return false;
			}
		});
	}
	
	private void playDialog(String path){
		final DialogPlayAudio dialogPlayAudio = new DialogPlayAudio();
		final Bundle bundle = new Bundle();
		// The dialog receives the file path under Intent.EXTRA_TEXT in its arguments bundle.
		bundle.putString(Intent.EXTRA_TEXT , path);
		dialogPlayAudio.setArguments(bundle);
		dialogPlayAudio.show(this.fragmentManager , null);
	}
	
	/**
	 * Toggles favorite state: an existing favorite is deleted, otherwise the path is inserted, and
	 * a toast reports either outcome.
	 */
	private void addToFavorite(String path){
		if (this.sqlFileManage.isFavorite(path)){
			this.sqlFileManage.deleteFavorite(path);
			Tools.toast(context , "Remove from favorite");
		}else {
			this.sqlFileManage.insertFavorite(path);
			Tools.toast(context , "Add to favorite");
		}
	}
}
