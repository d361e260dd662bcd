/*
 * Shows a video attachment as a muted, looping preview inside a themed card with a remove button.
 * The constructor finds the views, takes the card radius and the remove-button tint from the theme
 * loader, and wires two click callbacks that report the holder's adapter position. Either callback
 * may be null, and a tap then does nothing. bindAttachment loads the attachment's editing file
 * into the preview. Every layout change of the preview starts playback, and the prepared callback
 * sets the player to loop with zero volume.
 */
package com.syvinor.shake.internal;

import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.syvinor.shake.R;
import com.syvinor.shake.internal.domain.models.Attachment;
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;
import com.syvinor.shake.internal.view.ScalingVideoView;
import com.syvinor.shake.internal.utils.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class VideoAttachmentViewHolder extends RecyclerView.ViewHolder {

    private final MaterialCardView cardView;
    private final RelativeLayout removeButton;
    private final ImageView removeButtonBackground;
    private final ScalingVideoView videoPreview;
    private final Function1<Integer, Unit> onItemClick;
    private final Function1<Integer, Unit> onRemoveClick;
    private final ShakeThemeLoader themeLoader;

    public VideoAttachmentViewHolder(View itemView, Function1<Integer, Unit> onItemClick, Function1<Integer, Unit> onRemoveClick) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        this.onItemClick = onItemClick;
        this.onRemoveClick = onRemoveClick;
        this.themeLoader = ShakeServices.getThemeLoader();
        this.cardView = itemView.findViewById(R.id.shake_sdk_video_attachment_root);
        this.removeButton = itemView.findViewById(R.id.shake_sdk_remove_file);
        this.removeButtonBackground = itemView.findViewById(R.id.shake_sdk_remove_button_bg);
        this.videoPreview = itemView.findViewById(R.id.shake_sdk_video_preview);

        final class ItemClickListener extends Lambda<Unit> implements Function1<View, Unit> {
            ItemClickListener() {
                super(1);
            }

            @Override
            public Unit invoke(View it) {
                onClick(it);
                return Unit.INSTANCE;
            }

            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Function1<Integer, Unit> listener = VideoAttachmentViewHolder.this.onItemClick;
                if (listener != null) {
                    // getAdapterPosition is read at tap time, so the callback gets the row's
                    // current place in the adapter; a holder that is no longer bound reports
                    // RecyclerView.NO_POSITION, which is -1.
                    listener.invoke(VideoAttachmentViewHolder.this.getAdapterPosition());
                }
            }
        }

        ViewUtils.setOnClick(itemView, new ItemClickListener());
        // Without a theme loader, the card gets square corners and the remove button gets a tint
        // of colour 0, which is transparent.
        this.cardView.setRadius(this.themeLoader == null ? 0.0F : this.themeLoader.getBorderRadius());
        this.removeButtonBackground.setImageTintList(
                ColorStateList.valueOf(this.themeLoader == null ? 0 : this.themeLoader.getBackgroundColor()));
        // This check fails at once if the layout lacks the remove button, before any listener is
        // attached to it.
        Intrinsics.checkNotNullExpressionValue(this.removeButton, "removeButton");

        final class RemoveClickListener extends Lambda<Unit> implements Function1<View, Unit> {
            RemoveClickListener() {
                super(1);
            }

            @Override
            public Unit invoke(View it) {
                onClick(it);
                return Unit.INSTANCE;
            }

            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Function1<Integer, Unit> listener = VideoAttachmentViewHolder.this.onRemoveClick;
                if (listener != null) {
                    // Reports the position the same way as the item click, so the owner can remove
                    // the attachment at that index.
                    listener.invoke(VideoAttachmentViewHolder.this.getAdapterPosition());
                }
            }
        }

        ViewUtils.setOnClick(this.removeButton, new RemoveClickListener());
        // Playback starts on every layout change of the preview rather than in bind, so startVideo
        // runs again each time the view is laid out anew.
        this.videoPreview.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                onVideoLayoutChange(this, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
        this.videoPreview.setOnPreparedListener(player -> onVideoPrepared(player));
    }

    public final void bindAttachment(Attachment attachment) {
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        try {
            // Any exception from setVideoPath is swallowed, so a path that cannot be loaded leaves
            // the card without a video instead of failing the bind.
            this.videoPreview.setVideoPath(attachment.getEditingFile());
        } catch (Exception unused) {
        }
    }

    private final void startVideo() {
        try {
            // Errors from start are swallowed in the same way.
            this.videoPreview.start();
        } catch (Exception unused) {
        }
    }

    private static final void onVideoLayoutChange(VideoAttachmentViewHolder holder, View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Intrinsics.checkNotNullParameter(holder, "this$0");
        holder.startVideo();
    }

    private static final void onVideoPrepared(MediaPlayer mediaPlayer) {
        // Looping and zero volume are set on each prepared player, so every newly loaded path
        // plays silently on repeat.
        mediaPlayer.setLooping(true);
        mediaPlayer.setVolume(0.0F, 0.0F);
    }
}
