/*
 * Binds a list of Msg chat entries to RecyclerView rows, choosing a row kind from each message's
 * media type and whether user type is 0, with one ViewHolder class and layout per kind.
 * getItemViewType computes the kind, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder casts it back and calls its setValues, so the three switches must agree. Rows
 * for sent media follow UpService.uploadingIds and rows for received media follow
 * DownService.downloadingIds, together with each Msg's progress and flags, to show a progress
 * wheel, a retry or download prompt, or the finished file. Binding or tapping a media row can
 * start those services with the message's fields as Intent extras. Received files are looked up
 * under fixed external-storage folders by download URL through mediaFile, while sent files use the
 * message's own file name.
 */
package com.obbetro.chat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetro.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.bumptech.glide.Glide;
import com.veltalia.emoji.Helper.EmojiconTextView;
import com.veltalia.emoji.Stickers.Helper.StickerHandler;
import com.redwebchat.agile.Agile;
import com.redwebchat.agile.objs.AgileMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holders are reused by RecyclerView, so every setValues rebuilds its row from the Msg alone and
 * must set each view it can change in every branch; otherwise a recycled row keeps text, icons or
 * visibility from the message it showed before.
 */
public class AgileMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private String TAG = "ADAPTER_TAG";

	/**
	 * Folder for received images. The trailing slash lets mediaFile append a download URL name by
	 * plain concatenation. All of these paths are built once, when the adapter is created, from
	 * the external storage root.
	 */
	private String imagePath = Environment.getExternalStorageDirectory() + File.separator + "AgileChatDemo" + File.separator + "AgileImages/";
	/**
	 * Received documents, audio and video each get a sibling folder under the same root; the rows
	 * for received files pass these to mediaFile.
	 */
	private String docPath = Environment.getExternalStorageDirectory() + File.separator + "AgileChatDemo" + File.separator + "AgileDocs/";
	private String audioPath = Environment.getExternalStorageDirectory() + File.separator + "AgileChatDemo" + File.separator + "AgileAudios/";
	private String videoPath = Environment.getExternalStorageDirectory() + File.separator + "AgileChatDemo" + File.separator + "AgileVideos/";
	/**
	 * Video thumbnails for both sent and received videos are cached here as JPEG files, named by
	 * the two video holders from the video's file name.
	 */
	private String videoThumbsPath = Environment.getExternalStorageDirectory() + File.separator + "AgileChatDemo" + File.separator + "AgileVideos/Thumbs/";

	/**
	 * View type ids. Each id appears in getItemViewType, onCreateViewHolder and onBindViewHolder;
	 * the class created for an id is the class the bind step casts to, so changing one switch
	 * without the others makes the cast throw ClassCastException on bind.
	 */
	private final int TEXT_MESSAGE_USER = 1;
	private final int TEXT_MESSAGE_OTHER = 2;
	private final int MEDIA_MESSAGE_USER = 3;
	private final int MEDIA_MESSAGE_OTHER = 4;
	private final int MEDIA_DOC_USER = 5;
	private final int MEDIA_DOC_OTHER = 6;
	private final int MEDIA_VIDEO_OTHER = 7;
	private final int MEDIA_VIDEO_USER = 8;
	private final int MEDIA_AUDIO_OTHER = 9;
	private final int MEDIA_AUDIO_USER = 10;
	private final int MEDIA_LOCATION_OTHER = 11;
	private final int MEDIA_LOCATION_USER = 12;

	/**
	 * Backing list, kept by reference as given to the constructor or setMessages. getMessages
	 * returns this same object, and the media rows write to its entries through
	 * setDownloading(true) when they start a service.
	 */
	private List<Msg> messages;
	private Agile agile;
	/**
	 * The hosting chat screen. It serves as the Context for toasts and service starts and receives
	 * deleteMessages from the long-click handler of ViewHolder_Other.
	 */
	private ChatActivity context;


	@Override
	public int getItemCount() {
		// Reads the current list on each call, so a null list from the constructor or setMessages
		// throws here.
		return messages.size();
	}


	/**
	 * Stores the caller's list as is, so edits the caller makes later become visible once
	 * RecyclerView is notified.
	 */
	public AgileMessageAdapter(ChatActivity context, List<Msg> items) {
		this.context = context;
		messages = items;
		setUpAgile();
	}


	public void setUpAgile(){
		// Fetched once per adapter and kept in the agile field.
		agile = Agile.getInstance( );
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// The switch below always assigns a holder: default shares the MEDIA_VIDEO_USER branch, so
		// no id leaves this null.
		RecyclerView.ViewHolder viewHolder = null;
		// Inflating with the parent's context gives rows the parent's theme; passing false as
		// attachToRoot in each case lets RecyclerView attach the row itself.
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext( ));

		switch (viewType) {
			case TEXT_MESSAGE_USER:
				viewHolder = new ViewHolder_User(inflater.inflate(R.layout.row_message_user, viewGroup, false));
				break;
			case TEXT_MESSAGE_OTHER:
				viewHolder = new ViewHolder_Other(inflater.inflate(R.layout.row_message_other, viewGroup, false));
				break;
			case MEDIA_MESSAGE_USER:
				viewHolder = new ViewHolder_User_MEDIA(inflater.inflate(R.layout.row_message_user_media, viewGroup, false));
				break;
			case MEDIA_MESSAGE_OTHER:
				viewHolder = new ViewHolder_Other_MEDIA(inflater.inflate(R.layout.row_message_other_media, viewGroup, false));
				break;
			case MEDIA_DOC_USER:
				viewHolder = new ViewHolder_User_PDF(inflater.inflate(R.layout.row_message_pdf_user, viewGroup, false));
				break;
			case MEDIA_DOC_OTHER:
				viewHolder = new ViewHolder_Other_PDF(inflater.inflate(R.layout.row_message_pdf_other, viewGroup, false));
				break;
			case MEDIA_VIDEO_OTHER:
				viewHolder = new ViewHolder_Other_VIDEO(inflater.inflate(R.layout.row_message_other_video, viewGroup, false));
				break;
			case MEDIA_VIDEO_USER:
			// default is grouped with MEDIA_VIDEO_USER, so any id outside the twelve constants,
			// such as a raw user type passed through by getItemViewType, gets a sent-video row.
			default:
				viewHolder = new ViewHolder_User_VIDEO(inflater.inflate(R.layout.row_message_user_video, viewGroup, false));
				break;
			case MEDIA_AUDIO_OTHER:
				viewHolder = new ViewHolder_Other_Audio(inflater.inflate(R.layout.row_message_audio_other, viewGroup, false));
				break;
			case MEDIA_AUDIO_USER:
				viewHolder = new ViewHolder_User_Audio(inflater.inflate(R.layout.row_message_audio_user, viewGroup, false));
				break;
			case MEDIA_LOCATION_OTHER:
				// Both location kinds share ViewHolder_Location and differ only in layout, so both
				// layouts must contain the txtCreatedDate and iv_media ids that holder looks up.
				viewHolder = new ViewHolder_Location(inflater.inflate(R.layout.row_message_location_other, viewGroup, false));
				break;
			case MEDIA_LOCATION_USER:
				viewHolder = new ViewHolder_Location(inflater.inflate(R.layout.row_message_location_user, viewGroup, false));
				break;
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// A holder's getItemViewType() is the type it was created for in onCreateViewHolder, so
		// each cast below matches the class built there for the same id.
		switch (viewHolder.getItemViewType()) {
			case TEXT_MESSAGE_USER:
				ViewHolder_User holder_user = (ViewHolder_User) viewHolder;
				holder_user.setValues(messages.get(position));
				Log.d(TAG, "TEXT_MESSAGE_USER");
				break;
			case TEXT_MESSAGE_OTHER:
				ViewHolder_Other holder_other = (ViewHolder_Other) viewHolder;
				holder_other.setValues(messages.get(position));
				Log.d(TAG, "TEXT_MESSAGE_OTHER");
				break;
			// Text rows take only the Msg; media rows also take the adapter position, which their
			// listeners keep to call messages.get(position).setDownloading and to send as the
			// "position" extra.
			case MEDIA_MESSAGE_USER:
				ViewHolder_User_MEDIA holder_media_user = (ViewHolder_User_MEDIA) viewHolder;
				holder_media_user.setValues(messages.get(position), position);
				Log.d(TAG, "MEDIA_MESSAGE_USER");
				break;
			case MEDIA_MESSAGE_OTHER:
				ViewHolder_Other_MEDIA holder_media_other = (ViewHolder_Other_MEDIA) viewHolder;
				holder_media_other.setValues(messages.get(position), position);
				Log.d(TAG, "MEDIA_MESSAGE_OTHER");
				break;
			case MEDIA_DOC_USER:
				ViewHolder_User_PDF holder_pdf_user = (ViewHolder_User_PDF) viewHolder;
				holder_pdf_user.setValues(messages.get(position), position);
				Log.d(TAG, "MEDIA_MESSAGE_USER");
				break;
			case MEDIA_DOC_OTHER:
				ViewHolder_Other_PDF holder_pdf_other = (ViewHolder_Other_PDF) viewHolder;
				holder_pdf_other.setValues(messages.get(position), position);
				Log.d(TAG, "MEDIA_MESSAGE_USER");
				break;
			case MEDIA_VIDEO_OTHER:
				ViewHolder_Other_VIDEO holder_video_other = (ViewHolder_Other_VIDEO) viewHolder;
				holder_video_other.setValues(messages.get(position), position);
				Log.d(TAG, "MEDIA_MESSAGE_USER");
				break;
			case MEDIA_VIDEO_USER:
			// Mirrors onCreateViewHolder, where every unknown id got a ViewHolder_User_VIDEO, so
			// default casts to that class.
			default:
				ViewHolder_User_VIDEO holder_video_user = (ViewHolder_User_VIDEO) viewHolder;
				holder_video_user.setValues(messages.get(position), position);
				Log.d(TAG, "default");
				break;
			case MEDIA_AUDIO_OTHER:
				ViewHolder_Other_Audio holder_audio_other = (ViewHolder_Other_Audio) viewHolder;
				holder_audio_other.setValues(messages.get(position), position);
				Log.d(TAG, "MEDIA_MESSAGE_USER");
				break;
			case MEDIA_AUDIO_USER:
				ViewHolder_User_Audio holder_audio_user = (ViewHolder_User_Audio) viewHolder;
				holder_audio_user.setValues(messages.get(position), position);
				Log.d(TAG, "MEDIA_MESSAGE_USER");
				break;
			case MEDIA_LOCATION_OTHER:
				// The same holder class binds both location kinds.
				ViewHolder_Location holder_location_other = (ViewHolder_Location ) viewHolder;
				holder_location_other.setValues(messages.get(position), position);
				Log.d(TAG, "MEDIA_MESSAGE_USER");
				break;
			case MEDIA_LOCATION_USER:
				ViewHolder_Location holder_location_user = (ViewHolder_Location ) viewHolder;
				holder_location_user.setValues(messages.get(position), position);
				Log.d(TAG, "MEDIA_MESSAGE_USER");
				break;
		}
	}



	// Media types: 1 text, 2 photo, 3 audio, 4 video, 5 document, 6 location; user type 0 is a sent message
	@Override
	public int getItemViewType(int position) {
		Log.d(TAG, ""+messages.get(position).getMessage().getMediatype());
		// Tests media types in the order 1, 2, 5, 4, 3, 6; within a match, user type 0 picks the
		// USER kind and any other value the OTHER kind. Example: media 4 with user type 0 gives
		// MEDIA_VIDEO_USER (8), and with user type 2 gives MEDIA_VIDEO_OTHER (7). A media type
		// outside 1 to 6 returns the user type itself, so user type 0 becomes id 0 and falls to
		// the default sent-video row, while user type 1 becomes TEXT_MESSAGE_USER.
		return messages.get(position).getMessage().getMediatype() == 1 ?
				(messages.get(position).getMessage().getUsertype() == 0
						? TEXT_MESSAGE_USER : TEXT_MESSAGE_OTHER) :
				messages.get(position).getMessage().getMediatype() == 2 ?
						(messages.get(position).getMessage().getUsertype() == 0 ?
								MEDIA_MESSAGE_USER : MEDIA_MESSAGE_OTHER)
						:(messages.get(position).getMessage().getMediatype() == 5 ?
						(messages.get(position).getMessage().getUsertype() == 0 ?
								MEDIA_DOC_USER : MEDIA_DOC_OTHER)
						:
						(messages.get(position).getMessage().getMediatype() == 4 ?
								(messages.get(position).getMessage().getUsertype() == 0 ?
										MEDIA_VIDEO_USER : MEDIA_VIDEO_OTHER)
								: (messages.get(position).getMessage().getMediatype() == 3 ?
								(messages.get(position).getMessage().getUsertype() == 0 ?
										MEDIA_AUDIO_USER : MEDIA_AUDIO_OTHER)
								:
								(messages.get(position).getMessage().getMediatype() == 6 ?
										(messages.get(position).getMessage().getUsertype() == 0 ?
												MEDIA_LOCATION_USER : MEDIA_LOCATION_OTHER)
										: (messages.get(position).getMessage().getUsertype())))));
	}

	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" timestamp as UTC and formats it with the same pattern in the
	 * device's time zone, so only the clock and possibly the day change. Example: 23:30:00 UTC on
	 * a device at UTC+01:00 comes out as 00:30:00 of the following day. Any failure, including
	 * null input, is printed and the fixed fallback "00:00 AM" is returned.
	 */
	public String convertTrainTimeToNormalTime(String trainTime) {
        	String normalTime = "00:00 AM";
        	try {
        		// Locale.US keeps parsing and output in ASCII digits whatever the device language.
        		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	        	simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

	        	Date myDate = simpleDateFormat.parse(trainTime);
				// Changing the zone on the same formatter after parsing performs the conversion,
				// because the parsed Date is an absolute instant.
				simpleDateFormat.setTimeZone(TimeZone.getDefault());
        		normalTime = simpleDateFormat.format(myDate);
        	} catch (Exception e){
        		e.printStackTrace();
        	}
        	return normalTime;
	}


	/**
	 * Swaps the reference only; a notify call is needed afterwards for RecyclerView to rebind.
	 * Listeners that are already set read this field when they fire, so they index the new list at
	 * the position they captured.
	 */
	public void setMessages(List<Msg> messages) {
		this.messages = messages;
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it change the adapter's
	 * data directly.
	 */
	public List<Msg> getMessages() {
		return messages;
	}


	/**
	 * Row for a text or sticker message that this user sent, with a send-state icon next to the
	 * time.
	 */
	public class ViewHolder_User extends RecyclerView.ViewHolder {
		private EmojiconTextView tv_message;
		private TextView tv_time, txtCreatedDate;
		private View view;
		private ImageView iv_status,  msgImag;


		public ViewHolder_User(View v) {
			super(v);
			view = v;

			tv_message = (EmojiconTextView) view.findViewById(R.id.tv_message);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			txtCreatedDate = (TextView) view.findViewById(R.id.txtCreatedDate);
			iv_status = (ImageView) view.findViewById(R.id.iv_reply_status);
			msgImag = (ImageView) view.findViewById(R.id.msgImag);
		}


		/**
		 * Both tv_message and msgImag get an explicit visibility on every call, because a reused
		 * holder may last have shown the other kind.
		 */
		public void setValues(final Msg msg) {
			final AgileMessage message = msg.getMessage();

			// Returning false reports the long press as not handled, so the view's default
			// long-press handling still runs.
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return false;
				}

			});

			// For a sticker the body must be a decimal index that StickerHandler maps to an image;
			// a non-numeric body makes Integer.parseInt throw NumberFormatException out of this
			// bind, as nothing here catches it.
			if (message.getSubject().equals("StickerMessage")){
				tv_message.setVisibility(View.GONE);
				msgImag.setVisibility(View.VISIBLE);
				msgImag.setImageResource(StickerHandler.getEmojiResource(context, Integer.parseInt(message.getMessageBody())));
			} else {
				tv_message.setVisibility(View.VISIBLE);
				msgImag.setVisibility(View.GONE);
				tv_message.setText(message.getMessageBody());
			}


			// Receipt states are tested from furthest to nearest, read then delivered then sent,
			// and the first non-empty datetime picks the icon; every shown state uses the sent
			// time as the label. With all three empty the icon is cleared and tv_time is left
			// untouched. These equals calls need non-null datetimes.
			if (!message.getReadDatetime().equals("")) {
				tv_time.setText(message.getSentDatetime());
				iv_status.setImageResource(R.mipmap.message_got_read_receipt_from_target);
			} else if(!message.getDeliveredtDatetime().equals("")){
				tv_time.setText(message.getSentDatetime());
				iv_status.setImageResource(R.mipmap.message_got_receipt_from_target);
			} else if (!message.getSentDatetime().equals("")) {
				tv_time.setText(message.getSentDatetime());
				iv_status.setImageResource(R.mipmap.message_got_receipt_from_server);
			} else {
				iv_status.setImageDrawable(null);
			}


			// An isCreate of "0" shows the created-date label with the timecolor background and
			// any other value hides it; the try keeps a null or failing getter from breaking the
			// bind. Every holder repeats this block.
			try {
				if (message.getIsCreate().equals("0")) {
					txtCreatedDate.setText(message.getCreatedDate());
					txtCreatedDate.setVisibility(View.VISIBLE);
					txtCreatedDate.setBackgroundResource(R.color.timecolor);
				} else {
					txtCreatedDate.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


		}
	}

	/**
	 * Row for a received text or sticker, with no status icon; short and long presses are both
	 * handled here.
	 */
	public class ViewHolder_Other extends RecyclerView.ViewHolder {
		private EmojiconTextView tv_message;
		private TextView tv_time, txtCreatedDate;
		private View view;
		private ImageView msgImag;

		public ViewHolder_Other(View v) {
			super(v);
			view = v;
			tv_message = (EmojiconTextView) view.findViewById(R.id.tv_message);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			msgImag = (ImageView) view.findViewById(R.id.msgImag);
			txtCreatedDate = (TextView) view.findViewById(R.id.txtCreatedDate);
		}

		public void setValues(final Msg msg) {
			final AgileMessage message = msg.getMessage();
			// Same sticker rule as the sent text row: the body must parse as an integer.
			if (message.getSubject().equals("StickerMessage")){
				tv_message.setVisibility(View.GONE);
				msgImag.setVisibility(View.VISIBLE);
				msgImag.setImageResource(StickerHandler.getEmojiResource(context, Integer.parseInt(message.getMessageBody())));
			} else {
				tv_message.setVisibility(View.VISIBLE);
				msgImag.setVisibility(View.GONE);
				tv_message.setText(message.getMessageBody());
			}

			// Set on every bind so a reused row never keeps the previous message's time.
			tv_time.setText(message.getSentDatetime());

			try {
				if (message.getIsCreate().equals("0")) {
					txtCreatedDate.setText(message.getCreatedDate());
					txtCreatedDate.setVisibility(View.VISIBLE);
					txtCreatedDate.setBackgroundResource(R.color.timecolor);
				} else {
					txtCreatedDate.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}



			// for short click
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "Short click", Toast.LENGTH_SHORT).show();
				}
			});

			// for long click: deletes the message
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Toast.makeText(context, "Long click", Toast.LENGTH_SHORT).show();
					// deleteMessages takes a batch, so the single message is wrapped in a new
					// list.
					List<AgileMessage> messages = new ArrayList<AgileMessage>();
					messages.add(message);
					context.deleteMessages(messages);
					// Returning true consumes the press, so no default long-press handling runs
					// after the delete request.
					return true;
				}
			});


		}
	}



	/**
	 * Row for a photo this user sent. The progress area shows one of three upload states, and the
	 * picture comes from the local file or from the message's own thumbnail.
	 */
	public class ViewHolder_User_MEDIA extends RecyclerView.ViewHolder {
		private View view;
		private ImageView iv_media;
		private ProgressWheel progressBar;
		private TextView tv_down;
		private TextView txtCreatedDate;

		public ViewHolder_User_MEDIA(View v) {
			super(v);
			view = v;
			iv_media = (ImageView) view.findViewById(R.id.iv_media);
			progressBar = (ProgressWheel) view.findViewById(R.id.progressBar);
			tv_down = (TextView) view.findViewById(R.id.tv_down);
			txtCreatedDate = (TextView) view.findViewById(R.id.txtCreatedDate);
		}

		public void setValues(final Msg msg, final int position) {
			final AgileMessage message = msg.getMessage();

			try {
				if (message.getIsCreate().equals("0")) {
					txtCreatedDate.setText( message.getCreatedDate() );
					txtCreatedDate.setVisibility(View.VISIBLE);
					txtCreatedDate.setBackgroundResource(R.color.timecolor);
				} else {
					txtCreatedDate.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// State one: the id is in UpService.uploadingIds. The wheel shows msg.getProgress() as
			// a fraction and the label as a percentage, e.g. 45 gives 0.45 and "45%"; at 0 the
			// label is cleared and the wheel is left as it is.
			if (UpService.uploadingIds.contains(message.getId())) {
				progressBar.setVisibility(View.VISIBLE);
				if (msg.getProgress() != 0){
					progressBar.setInstantProgress((float) msg.getProgress()/100);
					tv_down.setText(msg.getProgress() + "%");
				} else {
					tv_down.setText( "");
				}
			} else {
				// State two: getShouldUpload is set, so binding itself starts UpService. This
				// happens on every bind for which the flag is true and the id is not in
				// UpService.uploadingIds, and the list entry is marked with setDownloading(true)
				// first.
				if(msg.getShouldUpload()){
					// Shows the bind-time position each time a bind starts an upload.
					Toast.makeText(context, position + "", Toast.LENGTH_SHORT).show();
					messages.get(position).setDownloading(true);
					// The extras carry the message's fields, including the bind-time row position;
					// every service start in this adapter uses the same keys.
					Intent i = new Intent(context, UpService.class);
					i.putExtra("to", message.getTo());
					i.putExtra("id", message.getId());
					i.putExtra("media_type",message.getMediatype());
					i.putExtra("down_url", message.getDownloadUrl());
					i.putExtra("thumb", message.getEncodedThumbnail());
					i.putExtra("subject", message.getSubject());
					i.putExtra("body", message.getMessageBody());
					i.putExtra("filename", message.getFilename());
					i.putExtra("filepath", message.getFilePath());
					i.putExtra("position", position);
					context.startService(i);
					progressBar.setVisibility(View.VISIBLE);
					tv_down.setText("0%");
				}else{
					progressBar.setVisibility(View.GONE);
					if(!message.getSentDatetime().equals("") ){
						tv_down.setText("");
					} else {
						tv_down.setText("Failed\nRetry");
					}

				}

			}

			// for long click
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});


			Log.d("ADAPTER_CC", message.getFilePath());

			// Sent media is read from the message's own file name as a local path, not from
			// imagePath; when that file is missing the bitmap from getThumbnail is shown instead.
			final File f = new File(message.getFilename());
			if (f.exists()) {
				Log.d(TAG, "f.exists(): true : " + f.getAbsolutePath());
				// dontAnimate turns off Glide's transition, so a recycled row switches straight to
				// the new picture.
				Glide.with(iv_media.getContext()).load(new File(message.getFilename())).dontAnimate().into(iv_media);
			} else {
				iv_media.setImageBitmap(message.getThumbnail());
				Log.d(TAG, "f.exists(): false");
			}
			iv_media.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
					// Taps are ignored during an upload and while one is pending. Once sent, an
					// existing file opens in ImageViewerActivity; while unsent the upload starts
					// again, which is the retry path behind the "Failed" label.
					if (!UpService.uploadingIds.contains(message.getId()) && !msg.getShouldUpload()) {
						if (!message.getSentDatetime().equals("")) {
							if (f.exists()) {
								Log.d(TAG, "File Exists");

								Intent i = new Intent(iv_media.getContext(), ImageViewerActivity.class);
								i.putExtra("IMAGE_PATH", f.getAbsolutePath());
								iv_media.getContext().startActivity(i);
							}
						} else {
							messages.get(position).setDownloading(true);
							Intent i = new Intent(context, UpService.class);
							i.putExtra("to", message.getTo());
							i.putExtra("id", message.getId());
							i.putExtra("media_type",message.getMediatype());
							i.putExtra("down_url", message.getDownloadUrl());
							i.putExtra("thumb", message.getEncodedThumbnail());
							i.putExtra("subject", message.getSubject());
							i.putExtra("body", message.getMessageBody());
							i.putExtra("filename", message.getFilename());
							i.putExtra("filepath", message.getFilePath());
							i.putExtra("position", position);
							context.startService(i);
							// The wheel and "0%" appear at once, before the service reports any
							// progress.
							progressBar.setVisibility(View.VISIBLE);
							tv_down.setText("0%");
						}
					}
				}
			});
		}
	}

	/**
	 * Row for a received photo, whose download state follows DownService.downloadingIds instead of
	 * the upload set.
	 */
	public class ViewHolder_Other_MEDIA extends RecyclerView.ViewHolder {
		private View view;
		private ImageView iv_media;
		private ProgressWheel progressBar;
		private TextView tv_down;
		private TextView txtCreatedDate;

		public ViewHolder_Other_MEDIA(View v) {
			super(v);
			view = v;
			iv_media = (ImageView) view.findViewById(R.id.iv_media);
			progressBar = (ProgressWheel) view.findViewById(R.id.progressBar);
			tv_down = (TextView) view.findViewById(R.id.tv_down);
			txtCreatedDate = (TextView) view.findViewById(R.id.txtCreatedDate);
		}

		public void setValues(final Msg msg, final int position) {

			final AgileMessage message = msg.getMessage();

			// Received images live under imagePath, named after the download URL. The same File is
			// used for the label, the preview and the tap.
			final File f = mediaFile(imagePath, message.getDownloadUrl());
			try {
				if (message.getIsCreate().equals("0")) {
					txtCreatedDate.setText(message.getCreatedDate() );
					txtCreatedDate.setVisibility(View.VISIBLE);
					txtCreatedDate.setBackgroundResource(R.color.timecolor);
				} else {
					txtCreatedDate.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The same three states as the sent photo row, but with DownService: a set
			// getShouldUpload starts a download on bind.
			if (DownService.downloadingIds.contains(message.getId())) {
				progressBar.setVisibility(View.VISIBLE);
				if (msg.getProgress() != 0){
					progressBar.setInstantProgress((float) msg.getProgress()/100);
					tv_down.setText(msg.getProgress() + "%");
				} else {
					tv_down.setText( "");
				}
			} else {
				if(msg.getShouldUpload()){
					Toast.makeText(context, position + "", Toast.LENGTH_SHORT).show();
					messages.get(position).setDownloading(true);
					Intent i = new Intent(context, DownService.class);
					i.putExtra("to", message.getTo());
					i.putExtra("id", message.getId());
					i.putExtra("media_type",message.getMediatype());
					i.putExtra("down_url", message.getDownloadUrl());
					i.putExtra("thumb", message.getEncodedThumbnail());
					i.putExtra("subject", message.getSubject());
					i.putExtra("body", message.getMessageBody());
					i.putExtra("filename", message.getFilename());
					i.putExtra("filepath", message.getFilePath());
					i.putExtra("position", position);
					context.startService(i);
					progressBar.setVisibility(View.VISIBLE);
					tv_down.setText("0%");
				}else{
					progressBar.setVisibility(View.GONE);
					if(f.exists()){
						tv_down.setText("");
					} else {
						// With no file and nothing pending, the label invites a tap, which the
						// click listener turns into a download.
						tv_down.setText("Tap to\nDownload");
					}

				}

			}

			// for long click
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});




			Log.d("ADAPTER_CC", imagePath + message.getDownloadUrl());

			// Runs after the three states, so an existing file always hides the wheel and clears
			// the label, whatever those states set just above.
			if (f.exists()) {
				progressBar.setVisibility(View.GONE);
				tv_down.setText("");
				Log.d(TAG, "f.exists(): true : " + f.getAbsolutePath());
				Glide.with(iv_media.getContext()).load(f).dontAnimate().into(iv_media);
			} else {
				// The message's thumbnail is shown until the full image is on disk.
				iv_media.setImageBitmap(message.getThumbnail());
				Log.d(TAG, "f.exists(): false");
			}

			iv_media.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
					// Taps are ignored while the id is in DownService.downloadingIds or
					// getShouldUpload is set. Otherwise, an existing file opens in the viewer and
					// a missing one starts a download.
					if (!DownService.downloadingIds.contains(message.getId()) && !msg.getShouldUpload()) {
						if (f.exists()) {

							Intent i = new Intent(iv_media.getContext(), ImageViewerActivity.class);
							i.putExtra("IMAGE_PATH", f.getAbsolutePath());
							iv_media.getContext().startActivity(i);
						} else {
							// The download is started for the position captured at bind time, and
							// the row shows 0% straight away.
							messages.get(position).setDownloading(true);
							Intent i = new Intent(context, DownService.class);
							i.putExtra("to", message.getTo());
							i.putExtra("id", message.getId());
							i.putExtra("media_type",message.getMediatype());
							i.putExtra("down_url", message.getDownloadUrl());
							i.putExtra("thumb", message.getEncodedThumbnail());
							i.putExtra("subject", message.getSubject());
							i.putExtra("body", message.getMessageBody());
							i.putExtra("filename", message.getFilename());
							i.putExtra("filepath", message.getFilePath());
							i.putExtra("position", position);
							context.startService(i);
							progressBar.setVisibility(View.VISIBLE);
							tv_down.setText("0%");
						}
					}
				}
			});

		}
	}

	/**
	 * Row for a document this user sent, using the upload states of the sent photo row and an icon
	 * chosen from the file name's extension.
	 */
	public class ViewHolder_User_PDF extends RecyclerView.ViewHolder {
		private View view;
		private ImageView iv_doc;
		private ProgressWheel progressBar;
		private TextView tv_down;
		private TextView txtCreatedDate;
		private TextView tv_file_name;

		public ViewHolder_User_PDF(View v) {
			super(v);
			view = v;
			iv_doc = (ImageView) view.findViewById(R.id.iv_doc);
			progressBar = (ProgressWheel) view.findViewById(R.id.progressBar);
			tv_down = (TextView) view.findViewById(R.id.tv_down);
			tv_file_name = (TextView) view.findViewById(R.id.tv_file_name);
			txtCreatedDate = (TextView) view.findViewById(R.id.txtCreatedDate);
		}

		public void setValues(final Msg msg, final int position) {
			final AgileMessage message = msg.getMessage();

			try {
				if (message.getIsCreate().equals("0")) {
					txtCreatedDate.setText( message.getCreatedDate() );
					txtCreatedDate.setVisibility(View.VISIBLE);
					txtCreatedDate.setBackgroundResource(R.color.timecolor);
				} else {
					txtCreatedDate.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (UpService.uploadingIds.contains(message.getId())) {
				progressBar.setVisibility(View.VISIBLE);
				if (msg.getProgress() != 0){
					progressBar.setInstantProgress((float) msg.getProgress()/100);
					tv_down.setText(msg.getProgress() + "%");
				} else {
					tv_down.setText( "");
				}
			} else {
				if(msg.getShouldUpload()){
					Toast.makeText(context, position + "", Toast.LENGTH_SHORT).show();
					messages.get(position).setDownloading(true);
					Intent i = new Intent(context, UpService.class);
					i.putExtra("to", message.getTo());
					i.putExtra("id", message.getId());
					i.putExtra("media_type",message.getMediatype());
					i.putExtra("down_url", message.getDownloadUrl());
					i.putExtra("thumb", message.getEncodedThumbnail());
					i.putExtra("subject", message.getSubject());
					i.putExtra("body", message.getMessageBody());
					i.putExtra("filename", message.getFilename());
					i.putExtra("filepath", message.getFilePath());
					i.putExtra("position", position);
					context.startService(i);
					progressBar.setVisibility(View.VISIBLE);
					tv_down.setText("0%");
				}else{
					progressBar.setVisibility(View.GONE);
					if(!message.getSentDatetime().equals("")){
						tv_down.setText("");
					} else {
						tv_down.setText("Failed\nRetry");
					}

				}

			}





			Log.d("ADAPTER_CC", message.getFilePath());
			// Labels longer than 16 characters show the first 15 plus "...": a 20-character body
			// becomes 18 characters, while a body of exactly 16 is shown whole.
			if (message.getMessageBody().length() > 16) {
				tv_file_name.setText(message.getMessageBody().substring(0, 15) + "...");
			} else {
				tv_file_name.setText(message.getMessageBody());
			}

			// Existence is only logged here; the click listener calls exists again at tap time.
			final File f = new File(message.getFilename());
			if (f.exists()) {
				Log.d(TAG, "f.exists(): true : " + f.getAbsolutePath());
			} else {
				Log.d(TAG, "f.exists(): false");
			}

			try {
				// The extension is the part after the last dot, compared in upper case. DOC
				// matches as a prefix so DOCX gets the same icon; other extensions leave the icon
				// from the layout or an earlier bind. A name with no dot, such as "README", is
				// compared whole and matches none. Failures show the exception text as a toast.
				final String[] filenameArray = message.getFilename().split("\\.");
				if (filenameArray[filenameArray.length - 1].toUpperCase().startsWith("DOC")) {
					iv_doc.setImageResource(R.drawable.ic_doc);
				} else if (filenameArray[filenameArray.length - 1].toUpperCase().equals("PDF")) {
					iv_doc.setImageResource(R.drawable.ic_pdf);
				} else if (filenameArray[filenameArray.length - 1].toUpperCase().equals("TXT")) {
					iv_doc.setImageResource(R.drawable.ic_txt);
				}
			} catch (Exception e) {
				Toast.makeText(view.getContext(), e.toString(), Toast.LENGTH_SHORT).show();
			}

			// The whole row is the tap target. Once sent, an existing file goes to openPdf, which
			// handles TXT as well as PDF; while unsent the upload is retried.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
					if (!UpService.uploadingIds.contains(message.getId()) && !msg.getShouldUpload()) {
						if (!message.getSentDatetime().equals("")) {
							if (f.exists()) {
								Log.d(TAG, "File Exists");
								openPdf(v.getContext(), f);
							}
						} else {
							messages.get(position).setDownloading(true);
							Intent i = new Intent(context, UpService.class);
							i.putExtra("to", message.getTo());
							i.putExtra("id", message.getId());
							i.putExtra("media_type",message.getMediatype());
							i.putExtra("down_url", message.getDownloadUrl());
							i.putExtra("thumb", message.getEncodedThumbnail());
							i.putExtra("subject", message.getSubject());
							i.putExtra("body", message.getMessageBody());
							i.putExtra("filename", message.getFilename());
							i.putExtra("filepath", message.getFilePath());
							i.putExtra("position", position);
							context.startService(i);
							progressBar.setVisibility(View.VISIBLE);
							tv_down.setText("0%");

						}
					}
				}
			});

		}
	}

	/**
	 * Row for a received document, whose tv_pdf_download label reads "Open" or "Download" and is
	 * hidden while a download is running.
	 */
	public class ViewHolder_Other_PDF extends RecyclerView.ViewHolder {
		private View view;
		private TextView tv_down;
		private ProgressWheel progressBar;
		private ImageView iv_doc;
		private TextView tv_filename, txtCreatedDate, tv_pdf_download;

		public ViewHolder_Other_PDF(View v) {
			super(v);
			view = v;
			progressBar = (ProgressWheel) view.findViewById(R.id.progressBar);
			iv_doc = (ImageView) view.findViewById(R.id.iv_doc);
			tv_pdf_download = (TextView) view.findViewById(R.id.tv_pdf_download);
			tv_down = (TextView) view.findViewById(R.id.tv_down);
			tv_filename = (TextView) view.findViewById(R.id.tv_filename);
			txtCreatedDate = (TextView) view.findViewById(R.id.txtCreatedDate);
		}

		public void setValues(final Msg msg, final int position) {
			final AgileMessage message = msg.getMessage();
			// Looked up under docPath by download URL through mediaFile, as received images are
			// under imagePath.
			final File f = mediaFile(docPath, message.getDownloadUrl());
			try {
				if (message.getIsCreate().equals("0")) {
					txtCreatedDate.setText(message.getCreatedDate() );
					txtCreatedDate.setVisibility(View.VISIBLE);
					txtCreatedDate.setBackgroundResource(R.color.timecolor);
				} else {
					txtCreatedDate.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (DownService.downloadingIds.contains(message.getId())) {
				progressBar.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the label's space in the layout while the wheel shows, so the
				// row keeps its size.
				tv_pdf_download.setVisibility(View.INVISIBLE);
				if (msg.getProgress() != 0){
					progressBar.setInstantProgress((float) msg.getProgress()/100);
					tv_down.setText(msg.getProgress() + "%");
				} else {
					tv_down.setText( "");
				}
			} else {
				if(msg.getShouldUpload()){
					Toast.makeText(context, position + "", Toast.LENGTH_SHORT).show();
					messages.get(position).setDownloading(true);
					Intent i = new Intent(context, DownService.class);
					i.putExtra("to", message.getTo());
					i.putExtra("id", message.getId());
					i.putExtra("media_type",message.getMediatype());
					i.putExtra("down_url", message.getDownloadUrl());
					i.putExtra("thumb", message.getEncodedThumbnail());
					i.putExtra("subject", message.getSubject());
					i.putExtra("body", message.getMessageBody());
					i.putExtra("filename", message.getFilename());
					i.putExtra("filepath", message.getFilePath());
					i.putExtra("position", position);
					context.startService(i);
					progressBar.setVisibility(View.VISIBLE);
					tv_pdf_download.setVisibility(View.INVISIBLE);
					tv_down.setText("0%");
				}else{
					progressBar.setVisibility(View.GONE);
					tv_pdf_download.setVisibility(View.VISIBLE);
					if(f.exists()){
						tv_down.setText("");
					} else {
						tv_down.setText("");
					}

				}

			}



			Log.d("ADAPTER_CC", docPath + message.getDownloadUrl());
			if (message.getMessageBody().length() > 16) {
				tv_filename.setText(message.getMessageBody().substring(0, 15) + "...");
			} else {
				tv_filename.setText(message.getMessageBody());
			}


			// As in the received photo row, this runs after the download states, so a present file
			// hides the wheel and changes the label to "Open".
			if (f.exists()) {
				progressBar.setVisibility(View.GONE);
				tv_pdf_download.setVisibility(View.VISIBLE);
				tv_down.setText("");
				tv_pdf_download.setText("Open");
				Log.d(TAG, "f.exists(): true : " + f.getAbsolutePath());
			} else {
				Log.d(TAG, "f.exists(): false");
				tv_pdf_download.setText("Download");
			}

			try {
				// The icon comes from the extension of the message body rather than getFilename,
				// and any failure is dropped without a toast.
				final String[] filenameArray = message.getMessageBody().split("\\.");
				if (filenameArray[filenameArray.length - 1].toUpperCase().startsWith("DOC")) {
					iv_doc.setImageResource(R.drawable.ic_doc);
				} else if (filenameArray[filenameArray.length - 1].toUpperCase().equals("PDF")) {
					iv_doc.setImageResource(R.drawable.ic_pdf);
				} else if (filenameArray[filenameArray.length - 1].toUpperCase().equals("TXT")) {
					iv_doc.setImageResource(R.drawable.ic_txt);
				}
			} catch (Exception e) {

			}

			// Taps are ignored while the id is downloading or a start is pending; otherwise an
			// existing file goes to openPdf and a missing one starts DownService and hides the
			// label.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
					if (!DownService.downloadingIds.contains(message.getId()) && !msg.getShouldUpload()) {
						if (f.exists()) {

							openPdf(v.getContext(), f);
						} else {
							messages.get(position).setDownloading(true);
							Intent i = new Intent(context, DownService.class);
							i.putExtra("to", message.getTo());
							i.putExtra("id", message.getId());
							i.putExtra("media_type",message.getMediatype());
							i.putExtra("down_url", message.getDownloadUrl());
							i.putExtra("thumb", message.getEncodedThumbnail());
							i.putExtra("subject", message.getSubject());
							i.putExtra("body", message.getMessageBody());
							i.putExtra("filename", message.getFilename());
							i.putExtra("filepath", message.getFilePath());
							i.putExtra("position", position);
							context.startService(i);
							progressBar.setVisibility(View.VISIBLE);
							tv_down.setText("0%");
							tv_pdf_download.setVisibility(View.INVISIBLE);
						}
					}
				}
			});

		}

	}

	/**
	 * Row for a video this user sent, also used for any view type id that no case names. Once the
	 * local file exists, it shows a JPEG thumbnail cached under videoThumbsPath.
	 */
	public class ViewHolder_User_VIDEO extends RecyclerView.ViewHolder {
		private View view;
		private ImageView iv_media;
		private ProgressWheel progressBar;
		private TextView tv_down;
		private TextView txtCreatedDate;

		public ViewHolder_User_VIDEO(View v) {
			super(v);
			view = v;
			iv_media = (ImageView) view.findViewById(R.id.iv_media);
			progressBar = (ProgressWheel) view.findViewById(R.id.progressBar);
			tv_down = (TextView) view.findViewById(R.id.tv_down);
			txtCreatedDate = (TextView) view.findViewById(R.id.txtCreatedDate);
		}

		public void setValues(final Msg msg, final int position) {
			final AgileMessage message = msg.getMessage();
			try {
				if (message.getIsCreate().equals("0")) {
					txtCreatedDate.setText( message.getCreatedDate() );
					txtCreatedDate.setVisibility(View.VISIBLE);
					txtCreatedDate.setBackgroundResource(R.color.timecolor);
				} else {
					txtCreatedDate.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (UpService.uploadingIds.contains(message.getId())) {
				progressBar.setVisibility(View.VISIBLE);
				if (msg.getProgress() != 0){
					progressBar.setInstantProgress((float) msg.getProgress()/100);
					tv_down.setText(msg.getProgress() + "%");
				} else {
					tv_down.setText( "");
				}
			} else {
				if(msg.getShouldUpload()){
					Toast.makeText(context, position + "", Toast.LENGTH_SHORT).show();
					messages.get(position).setDownloading(true);
					Intent i = new Intent(context, UpService.class);
					i.putExtra("to", message.getTo());
					i.putExtra("id", message.getId());
					i.putExtra("media_type",message.getMediatype());
					i.putExtra("down_url", message.getDownloadUrl());
					i.putExtra("thumb", message.getEncodedThumbnail());
					i.putExtra("subject", message.getSubject());
					i.putExtra("body", message.getMessageBody());
					i.putExtra("filename", message.getFilename());
					i.putExtra("filepath", message.getFilePath());
					i.putExtra("position", position);
					context.startService(i);
					progressBar.setVisibility(View.VISIBLE);
					tv_down.setText("0%");
				}else{
					progressBar.setVisibility(View.GONE);
					if(!message.getSentDatetime().equals("")){
						tv_down.setText("");
					} else {
						tv_down.setText("Failed\nRetry");
					}

				}

			}


			// for long click
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});



			Log.d("ADAPTER_CC", message.getFilePath());

			// Existence is checked on getFilename, but the frame below is extracted from
			// getFilePath, a separate field of the message.
			final File f = new File(message.getFilename());

			if (f.exists()) {
				Log.d(TAG, "f.exists(): true : " + f.getAbsolutePath());
				try {
					// mkdirs creates the thumbnail folder and its parents on first use and just
					// returns false when it already exists.
					File folder = new File(videoThumbsPath);
					folder.mkdirs();
					// The thumbnail name is the text before the first dot of the video's name plus
					// ".jpg": "clip.v2.mp4" gives "clip.jpg". Videos whose names share that prefix
					// therefore share one thumbnail file.
					String[] filenameArray = f.getName().split("\\.");
					Log.d(TAG, "thumbpath: " + videoThumbsPath + filenameArray[0] + ".jpg");

					File thumb = new File(videoThumbsPath + filenameArray[0] + ".jpg");
					// A frame is extracted only when no thumbnail file exists, so later binds just
					// load the saved JPEG; a null bitmap from ThumbnailUtils skips the save.
					if (!thumb.exists()) {
						Bitmap bm = ThumbnailUtils.createVideoThumbnail(message.getFilePath(),
								MediaStore.Video.Thumbnails.MINI_KIND);
						if (bm != null) {
							compressAndSaveImage(iv_media.getContext(), videoThumbsPath, bm, filenameArray[0] + ".jpg");
						}
					}
					// Glide is given the thumbnail path even if no file could be written there;
					// the empty catch drops any failure in this block.
					Glide.with(iv_media.getContext()).load(thumb).dontAnimate().into(iv_media);
				} catch (Exception e) {

				}
			} else {
				iv_media.setImageBitmap(message.getThumbnail());
				Log.d(TAG, "f.exists(): false");
			}

			iv_media.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
					// Same tap rules as the sent photo row: ignored during or before an upload,
					// open once sent, re-upload while unsent.
					if (!UpService.uploadingIds.contains(message.getId()) && !msg.getShouldUpload()) {
						if (!message.getSentDatetime().equals("")) {
							if (f.exists()) {
								Log.d(TAG, "File Exists");

								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(f));
								String[] filenameArray = f.getName().split("\\.");
								// The MIME type is "video/" plus the last extension, e.g.
								// "clip.mp4" gives "video/mp4". setDataAndType sets both at once,
								// since setting the type alone would clear the data.
								intent.setDataAndType(Uri.fromFile(f), "video/" + filenameArray[filenameArray.length - 1]);
								iv_media.getContext().startActivity(intent);
							}
						} else {
							messages.get(position).setDownloading(true);
							Intent i = new Intent(context, UpService.class);
							i.putExtra("to", message.getTo());
							i.putExtra("id", message.getId());
							i.putExtra("media_type",message.getMediatype());
							i.putExtra("down_url", message.getDownloadUrl());
							i.putExtra("thumb", message.getEncodedThumbnail());
							i.putExtra("subject", message.getSubject());
							i.putExtra("body", message.getMessageBody());
							i.putExtra("filename", message.getFilename());
							i.putExtra("filepath", message.getFilePath());
							i.putExtra("position", position);
							context.startService(i);
							progressBar.setVisibility(View.VISIBLE);
							tv_down.setText("0%");
						}
					}
				}
			});

		}
	}

	/**
	 * Row for a received video: download state from DownService, file under videoPath, and the
	 * same thumbnail cache as the sent video row.
	 */
	public class ViewHolder_Other_VIDEO extends RecyclerView.ViewHolder {
		private View view;
		private ProgressWheel progressBar;
		private ImageView iv_media;
		private TextView txtCreatedDate;
		private TextView tv_down;

		public ViewHolder_Other_VIDEO(View v) {
			super(v);
			view = v;
			iv_media = (ImageView) view.findViewById(R.id.iv_media);
			progressBar = (ProgressWheel) view.findViewById(R.id.progressBar);
			tv_down = (TextView) view.findViewById(R.id.tv_down);
			txtCreatedDate = (TextView) view.findViewById(R.id.txtCreatedDate);
		}

		public void setValues(final Msg msg, final int position) {
			final AgileMessage message = msg.getMessage();
			try {
				if (message.getIsCreate().equals("0")) {
					txtCreatedDate.setText(message.getCreatedDate());
					txtCreatedDate.setVisibility(View.VISIBLE);
					txtCreatedDate.setBackgroundResource(R.color.timecolor);
				} else {
					txtCreatedDate.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


			// Resolved before the download states because the idle state uses its existence to
			// choose between an empty label and "Tap to\nDownload".
			final File f = mediaFile(videoPath, message.getDownloadUrl());
			if (DownService.downloadingIds.contains(message.getId())) {
				progressBar.setVisibility(View.VISIBLE);
				if (msg.getProgress() != 0){
					progressBar.setInstantProgress((float) msg.getProgress()/100);
					tv_down.setText(msg.getProgress() + "%");
				} else {
					tv_down.setText( "");
				}
			} else {
				if(msg.getShouldUpload()){
					Toast.makeText(context, position + "", Toast.LENGTH_SHORT).show();
					messages.get(position).setDownloading(true);
					Intent i = new Intent(context, DownService.class);
					i.putExtra("to", message.getTo());
					i.putExtra("id", message.getId());
					i.putExtra("media_type",message.getMediatype());
					i.putExtra("down_url", message.getDownloadUrl());
					i.putExtra("thumb", message.getEncodedThumbnail());
					i.putExtra("subject", message.getSubject());
					i.putExtra("body", message.getMessageBody());
					i.putExtra("filename", message.getFilename());
					i.putExtra("filepath", message.getFilePath());
					i.putExtra("position", position);
					context.startService(i);
					progressBar.setVisibility(View.VISIBLE);
					tv_down.setText("0%");
				}else{
					progressBar.setVisibility(View.GONE);
					if(f.exists()){
						tv_down.setText("");
					} else {
						tv_down.setText("Tap to\nDownload");
					}

				}

			}


			// for long click
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});


			Log.d("ADAPTER_CC", videoPath + message.getDownloadUrl());


			// As in the other received rows, an existing file overrides the download states above.
			// Here the thumbnail frame is taken from the downloaded file itself.
			if (f.exists()) {
				progressBar.setVisibility(View.GONE);
				tv_down.setText("");
				Log.d(TAG, "f.exists(): true : " + f.getAbsolutePath());
				try {
					File folder = new File(videoThumbsPath);
					folder.mkdirs();
					String[] filenameArray = f.getName().split("\\.");
					Log.d(TAG, "thumbpath: " + videoThumbsPath + filenameArray[0] + ".jpg");
					File thumb = new File(videoThumbsPath + filenameArray[0] + ".jpg");
					if (!thumb.exists()) {
						Bitmap bm = ThumbnailUtils.createVideoThumbnail(f.getAbsolutePath(),
								MediaStore.Video.Thumbnails.MINI_KIND);
						if (bm != null) {
							compressAndSaveImage(iv_media.getContext(), videoThumbsPath, bm, filenameArray[0] + ".jpg");
						}
					}
					Glide.with(iv_media.getContext()).load(thumb).dontAnimate().into(iv_media);
				} catch (Exception e) {
					// Failures while building or loading the thumbnail are shown as a toast with
					// the exception text.
					Toast.makeText(context, e.toString() + "", Toast.LENGTH_SHORT).show();
				}
			} else {
				iv_media.setImageBitmap(message.getThumbnail());
				Log.d(TAG, "f.exists(): false");
			}

			iv_media.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
					if (!DownService.downloadingIds.contains(message.getId()) && !msg.getShouldUpload()) {
						if (f.exists()) {
							Log.d(TAG, "File Exists");

							// Opens the downloaded file in a video player chosen by the same
							// extension-based type as the sent video row.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(f));
							String[] filenameArray = f.getName().split("\\.");
							intent.setDataAndType(Uri.fromFile(f), "video/" + filenameArray[filenameArray.length - 1]);
							iv_media.getContext().startActivity(intent);
						} else {
							messages.get(position).setDownloading(true);
							Intent i = new Intent(context, DownService.class);
							i.putExtra("to", message.getTo());
							i.putExtra("id", message.getId());
							i.putExtra("media_type",message.getMediatype());
							i.putExtra("down_url", message.getDownloadUrl());
							i.putExtra("thumb", message.getEncodedThumbnail());
							i.putExtra("subject", message.getSubject());
							i.putExtra("body", message.getMessageBody());
							i.putExtra("filename", message.getFilename());
							i.putExtra("filepath", message.getFilePath());
							i.putExtra("position", position);
							context.startService(i);
							progressBar.setVisibility(View.VISIBLE);
							tv_down.setText("0%");
						}
					}
				}
			});

		}
	}

	/**
	 * Row for audio this user sent; upload states match the sent photo row, and a tap on the row
	 * plays the file through openAudio.
	 */
	public class ViewHolder_User_Audio extends RecyclerView.ViewHolder {
		private View view;
		private ImageView iv_doc;
		private ProgressWheel progressBar;
		private TextView tv_down;
		private TextView txtCreatedDate;
		private TextView tv_file_name;

		public ViewHolder_User_Audio(View v) {
			super(v);
			view = v;
			iv_doc = (ImageView) view.findViewById(R.id.iv_doc);
			progressBar = (ProgressWheel) view.findViewById(R.id.progressBar);
			tv_down = (TextView) view.findViewById(R.id.tv_down);
			tv_file_name = (TextView) view.findViewById(R.id.tv_file_name);
			txtCreatedDate = (TextView) view.findViewById(R.id.txtCreatedDate);
		}

		public void setValues(final Msg msg, final int position) {
			final AgileMessage message = msg.getMessage();
			try {
				if (message.getIsCreate().equals("0")) {
					txtCreatedDate.setText(message.getCreatedDate());
					txtCreatedDate.setVisibility(View.VISIBLE);
					txtCreatedDate.setBackgroundResource(R.color.timecolor);
				} else {
					txtCreatedDate.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (UpService.uploadingIds.contains(message.getId())) {
				progressBar.setVisibility(View.VISIBLE);
				if (msg.getProgress() != 0){
					progressBar.setInstantProgress((float) msg.getProgress()/100);
					tv_down.setText(msg.getProgress() + "%");
				} else {
					tv_down.setText( "");
				}
			} else {
				if(msg.getShouldUpload()){
					Toast.makeText(context, position + "", Toast.LENGTH_SHORT).show();
					messages.get(position).setDownloading(true);
					Intent i = new Intent(context, UpService.class);
					i.putExtra("to", message.getTo());
					i.putExtra("id", message.getId());
					i.putExtra("media_type",message.getMediatype());
					i.putExtra("down_url", message.getDownloadUrl());
					i.putExtra("thumb", message.getEncodedThumbnail());
					i.putExtra("subject", message.getSubject());
					i.putExtra("body", message.getMessageBody());
					i.putExtra("filename", message.getFilename());
					i.putExtra("filepath", message.getFilePath());
					i.putExtra("position", position);
					context.startService(i);
					progressBar.setVisibility(View.VISIBLE);
					tv_down.setText("0%");
				}else{
					progressBar.setVisibility(View.GONE);
					if(!message.getSentDatetime().equals("")){
						tv_down.setText("");
					} else {
						tv_down.setText("Failed\nRetry");
					}

				}

			}





			Log.d("ADAPTER_CC", message.getFilePath());
			if (message.getMessageBody().length() > 16) {
				tv_file_name.setText(message.getMessageBody().substring(0, 15) + "...");
			} else {
				tv_file_name.setText(message.getMessageBody());
			}

			// Only logged here; the tap listener calls exists again when pressed.
			final File f = new File(message.getFilename());
			if (f.exists()) {
				Log.d(TAG, "f.exists(): true : " + f.getAbsolutePath());
			} else {
				Log.d(TAG, "f.exists(): false");
			}


			// The whole row is the tap target. As in the other sent rows, an unsent message is
			// uploaded again instead of opened.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
					if (!UpService.uploadingIds.contains(message.getId()) && !msg.getShouldUpload()) {
						if (!message.getSentDatetime().equals("")) {
							if (f.exists()) {
								Log.d(TAG, "File Exists");

								openAudio(v.getContext(), f);
							}
						} else {
							messages.get(position).setDownloading(true);
							Intent i = new Intent(context, UpService.class);
							i.putExtra("to", message.getTo());
							i.putExtra("id", message.getId());
							i.putExtra("media_type",message.getMediatype());
							i.putExtra("down_url", message.getDownloadUrl());
							i.putExtra("thumb", message.getEncodedThumbnail());
							i.putExtra("subject", message.getSubject());
							i.putExtra("body", message.getMessageBody());
							i.putExtra("filename", message.getFilename());
							i.putExtra("filepath", message.getFilePath());
							i.putExtra("position", position);
							context.startService(i);
							progressBar.setVisibility(View.VISIBLE);
							tv_down.setText("0%");

						}
					}
				}
			});

		}
	}

	/**
	 * Row for received audio, built like the received document row with an Open/Download label but
	 * with no icon choice.
	 */
	public class ViewHolder_Other_Audio extends RecyclerView.ViewHolder {
		private View view;
		private TextView tv_down;
		private ProgressWheel progressBar;
		private ImageView iv_doc;
		private TextView tv_filename,txtCreatedDate,tv_pdf_download;

		public ViewHolder_Other_Audio(View v) {
			super(v);
			view = v;
			progressBar = (ProgressWheel) view.findViewById(R.id.progressBar);
			tv_pdf_download = (TextView) view.findViewById(R.id.tv_pdf_download);
			tv_down = (TextView) view.findViewById(R.id.tv_down);
			tv_filename = (TextView) view.findViewById(R.id.tv_filename);
			txtCreatedDate = (TextView) view.findViewById(R.id.txtCreatedDate);

		}

		public void setValues(final Msg msg, final int position) {
			final AgileMessage message = msg.getMessage();
			// Unlike the other rows, this date label gets no timecolor background.
			try {
				if (message.getIsCreate().equals("0")) {
					txtCreatedDate.setText(message.getCreatedDate() );
					txtCreatedDate.setVisibility(View.VISIBLE);
				} else {
					txtCreatedDate.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Looked up under audioPath by download URL through mediaFile.
			final File f = mediaFile(audioPath, message.getDownloadUrl());

			if (DownService.downloadingIds.contains(message.getId())) {
				progressBar.setVisibility(View.VISIBLE);
				tv_pdf_download.setVisibility(View.INVISIBLE);
				if (msg.getProgress() != 0){
					progressBar.setInstantProgress((float) msg.getProgress()/100);
					tv_down.setText(msg.getProgress() + "%");
				} else {
					tv_down.setText( "");
				}
			} else {
				if(msg.getShouldUpload()){
					Toast.makeText(context, position + "", Toast.LENGTH_SHORT).show();
					messages.get(position).setDownloading(true);
					Intent i = new Intent(context, DownService.class);
					i.putExtra("to", message.getTo());
					i.putExtra("id", message.getId());
					i.putExtra("media_type",message.getMediatype());
					i.putExtra("down_url", message.getDownloadUrl());
					i.putExtra("thumb", message.getEncodedThumbnail());
					i.putExtra("subject", message.getSubject());
					i.putExtra("body", message.getMessageBody());
					i.putExtra("filename", message.getFilename());
					i.putExtra("filepath", message.getFilePath());
					i.putExtra("position", position);
					context.startService(i);
					progressBar.setVisibility(View.VISIBLE);
					tv_pdf_download.setVisibility(View.INVISIBLE);
					tv_down.setText("0%");
				}else{
					progressBar.setVisibility(View.GONE);
					tv_pdf_download.setVisibility(View.VISIBLE);
					if(f.exists()){
						tv_down.setText("");
					} else {
						tv_down.setText("");
					}

				}

			}


			Log.d("ADAPTER_CC", audioPath + message.getDownloadUrl());
			if (message.getMessageBody().length() > 16) {
				tv_filename.setText(message.getMessageBody().substring(0, 15) + "...");
			} else {
				tv_filename.setText(message.getMessageBody());
			}


			// A present file overrides the download states above and shows "Open", as in the other
			// received rows.
			if (f.exists()) {
				progressBar.setVisibility(View.GONE);
				tv_pdf_download.setVisibility(View.VISIBLE);
				tv_down.setText("");
				tv_pdf_download.setText("Open");
				Log.d(TAG, "f.exists(): true : " + f.getAbsolutePath());
			} else {
				Log.d(TAG, "f.exists(): false");
				tv_pdf_download.setText("Download");
			}



			// Taps are ignored while the id is downloading or a start is pending; otherwise an
			// existing file goes to openAudio and a missing one starts DownService.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
					if (!DownService.downloadingIds.contains(message.getId()) && !msg.getShouldUpload()) {
						if (f.exists()) {
							openAudio(v.getContext(), f);
						} else {
							messages.get(position).setDownloading(true);
							Intent i = new Intent(context, DownService.class);
							i.putExtra("to", message.getTo());
							i.putExtra("id", message.getId());
							i.putExtra("media_type",message.getMediatype());
							i.putExtra("down_url", message.getDownloadUrl());
							i.putExtra("thumb", message.getEncodedThumbnail());
							i.putExtra("subject", message.getSubject());
							i.putExtra("body", message.getMessageBody());
							i.putExtra("filename", message.getFilename());
							i.putExtra("filepath", message.getFilePath());
							i.putExtra("position", position);
							context.startService(i);
							progressBar.setVisibility(View.VISIBLE);
							tv_down.setText("0%");
							tv_pdf_download.setVisibility(View.INVISIBLE);
						}
					}
				}
			});

		}

	}

	/**
	 * Row for a shared location, used for both sent and received messages; shows the message's
	 * thumbnail and opens a geo: link on tap.
	 */
	public class ViewHolder_Location extends RecyclerView.ViewHolder{
		private View view;
		private ImageView iv_media;
		private TextView txtCreatedDate;
		private ProgressWheel progressBar;

		public ViewHolder_Location(View v) {
			super(v);
			view = v;
			txtCreatedDate = (TextView) view.findViewById(R.id.txtCreatedDate);
			iv_media = (ImageView) view.findViewById(R.id.iv_media);
		}

		public void setValues(final Msg msg, final int position) {
			final AgileMessage message = msg.getMessage();
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});

			try {
				// The try keeps a failing thumbnail getter from breaking the bind; on failure the
				// image keeps whatever the reused view showed.
				iv_media.setImageBitmap(message.getThumbnail());
			} catch (Exception e){
			}

			try {
				if (message.getIsCreate().equals("0")) {
					txtCreatedDate.setText(message.getCreatedDate());
					txtCreatedDate.setVisibility(View.VISIBLE);
					txtCreatedDate.setBackgroundResource(R.color.timecolor);
				} else {
					txtCreatedDate.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			iv_media.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The download url of a location message holds "latitude,longitude"
						if (message.getDownloadUrl().contains(",")) {
							// Only the first two parts are used, so "1.5,2.5" becomes
							// "geo:1.5,2.5". A value such as "1.5," splits into one part, loc[1]
							// throws, and the empty catch drops the tap.
							String[] loc = message.getDownloadUrl().split(",");
							Log.d("CHAT_TAG", "Loc click: " + loc[0] + "|" + loc[1]);

							// %s inserts both parts as text, so they are passed on exactly as
							// stored; Locale.ENGLISH only fixes the formatter's locale.
							String uri = String.format(Locale.ENGLISH, "geo:%s,%s",
									loc[0], loc[1]);
							Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
									Uri.parse(uri));
							// A device with no app for geo: throws ActivityNotFoundException,
							// which the empty catch swallows.
							context.startActivity(intent);
						}

					} catch (Exception e) {
					}
				}
			});
		}
	}






	/**
	 * Writes the bitmap as a JPEG at quality 100 to imagesFolderPath/filename, replacing any file
	 * of that name, then also adds it to the device's image MediaStore. Any failure is printed and
	 * shown as a toast with the exception text.
	 */
	public void compressAndSaveImage(Context context, String imagesFolderPath, Bitmap pictureBitmap, String filename) {
		// Write to SD Card
		try {
			createDirectory(imagesFolderPath);

			// java.io.File collapses the doubled separator when the folder path already ends with
			// one, as videoThumbsPath does.
			String path = imagesFolderPath + File.separator;
			File file = new File(path, filename);

			OutputStream fOut = new FileOutputStream(file);

			pictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

			// Flushing and closing first means the whole JPEG is on disk before the MediaStore
			// call reads it back.
			fOut.flush();
			fOut.close();


			// insertImage reads the saved file from its path and adds a gallery entry that uses
			// the file name as title and description.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, e.toString() + "", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Maps a download URL name to a File under basePath. The plain concatenation is returned when
	 * its canonical path stays below the canonical basePath. Otherwise, or if canonicalising
	 * throws, only the last path component is kept, with every ".." replaced by "__". Example:
	 * "pic.jpg" gives basePath + "pic.jpg", while "a/../../x.jpg" resolves above the folder and
	 * becomes basePath/x.jpg.
	 */
	private File mediaFile(String basePath, String name) {
		File candidate = new File(basePath + name);
		try {
			// Appending the separator to root means a sibling folder whose name only begins with
			// the same text, such as "AgileImagesOld", fails the prefix test.
			String root = new File(basePath).getCanonicalPath() + File.separator;
			if (candidate.getCanonicalPath().startsWith(root)) {
				return candidate;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new File(basePath, new File(name).getName().replace("..", "__"));
	}

	/**
	 * Creates the folder and any missing parents; a folder that already exists counts as success.
	 * The result is only logged, so callers carry on even when creation failed.
	 */
	public void createDirectory(String directoryPath) {
		File folder = new File(directoryPath);
		boolean success = true;
		if (!folder.exists()) {
			success = folder.mkdirs();
		}
		if (success) {
			Log.d(TAG, "createImagesDirecory() success");
		} else {
			Log.d(TAG, "createImagesDirecory() failed");
		}
	}

	/**
	 * Picks the MIME type from the file's last extension: TXT in any letter case opens as
	 * text/plain and every other extension as application/pdf. The intent goes through a chooser
	 * titled "Open File", and a missing viewer is caught and printed.
	 */
	public void openPdf(Context context, File file) {


		final Intent target = new Intent(Intent.ACTION_VIEW);
		final String[] filenameArray = file.getName().split("\\.");

		if (filenameArray[filenameArray.length - 1].toUpperCase().equals("TXT")) {
			target.setDataAndType(Uri.fromFile(file),"text/plain");
		} else {
			target.setDataAndType(Uri.fromFile(file), "application/pdf");
		}
		// NO_HISTORY keeps the viewer activity out of the back stack once the user leaves it.
		target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		Intent intent = Intent.createChooser(target, "Open File");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

	public void openAudio(Context context, File file) {
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "audio/*");
		context.startActivity(intent);
	}


	/**
	 * Parses both strings as "dd-MMM-yyyy" and compares year, month and day. No Locale is passed,
	 * so month names are read in the device's default locale. A parse failure, including null
	 * input, is printed and gives false.
	 */
	private boolean isSameDay(String ts1, String ts2) {

		boolean flag = false;
		try {
			// Compare two dates
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
			Date date1 = sdf.parse(ts1);
			Date date2 = sdf.parse(ts2);

			Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			cal1.setTimeInMillis(date1.getTime());
			cal2.setTimeInMillis(date2.getTime());

			// Both parsed values fall at midnight in the default zone, so matching these three
			// fields gives the same answer as comparing the parsed instants.
			if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
					cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
					cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)) {
				flag = true;
			} else {
				flag = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

}
