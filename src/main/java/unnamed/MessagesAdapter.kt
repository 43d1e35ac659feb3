/*
 * Binds chat messages to list rows, choosing a send or receive layout per message and filling each
 * row with a delivery status plus image, voice or text content. getView drives the binding and
 * hands off to bindTime, bindTranslation and toggleAudio; the fragment resends failed messages and
 * the view model translates received text. Voice playback state is shared across rows: playingId
 * marks the current message, players keeps one MediaPlayer per message id, and durationUpdater
 * counts down its remaining time. Every playback change calls notifyDataSetChanged so all rows
 * redraw their play icons, and releasePlayers frees the players once the chat's view is gone.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.mivitra.ashevilletaxi.R
import java.util.Date
import java.util.Locale

/**
 * imageClick receives the message whose image was tapped; fragment is used for resending, and
 * presenter for translation and the time-format flag.
 */
class MessagesAdapter(private val mContext: Context, val fragment: MessagesFragment, val presenter: MessagesViewModel, val imageClick: (ChatMessage) -> Unit)
    : ArrayAdapter<ChatMessage>(mContext, 0) {

    /**
     * One Glide request manager bound to mContext, reused for every image row.
     */
    private val requests = Glide.with(mContext)
    /**
     * Id of the message whose audio was last played or paused; null when nothing is selected, or
     * after a playback error or exception.
     */
    private var playingId: String? = null
    private var durationUpdater: DurationUpdater? = null
    /**
     * Keyed by message id; entries are created lazily on first play and freed only by
     * releasePlayers.
     */
    private val players = HashMap<String, MediaPlayer>()

    /**
     * Must cover both values getItemViewType returns, so ListView only recycles a row into a
     * message of the same layout.
     */
    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        // Sender messages map to PHOTO_IN (0) and others to PHOTO_OUT (1); a null item falls back
        // to 0.
        return getItem(position)?.let { if (it.isSender) PHOTO_IN else PHOTO_OUT } ?: PHOTO_IN
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val message = getItem(position)!!
        val viewHolder: ViewHolder
        val v: View
        // A recycled view already has its layout and holder, and the view type ensures that layout
        // matches message.isSender.
        if (view == null) {
            v = if (message.isSender) {
                LayoutInflater.from(mContext).inflate(R.layout.messages_item_send, parent, false)
            } else {
                LayoutInflater.from(mContext).inflate(R.layout.messages_item_receive, parent, false)
            }
            viewHolder = ViewHolder(v)
            v.tag = viewHolder
        } else {
            v = view
            viewHolder = view.tag as ViewHolder
        }
        when (message.status) {
            // sent
            1, 3 -> {
                bindTime(message, viewHolder)
                viewHolder.statusIcon?.setImageResource(R.drawable.ic_chat_sent)
                viewHolder.statusText?.setTextColor(Color.parseColor("#9B9B9B"))
            }
            // sending
            2 -> {
                viewHolder.statusIcon?.setImageResource(R.drawable.ic_chat_loading)
                viewHolder.statusText?.let {
                    it.setText(R.string.sending)
                    it.setTextColor(Color.parseColor("#9B9B9B"))
                }
            }
            // not delivered: tapping the status icon resends
            else -> {
                viewHolder.statusIcon?.setImageResource(R.drawable.ic_chat_failure)
                viewHolder.statusText?.let {
                    it.setText(R.string.not_delivery)
                    it.setTextColor(Color.parseColor("#de6c59"))
                }
                viewHolder.statusIcon?.let { statusIcon ->
                    statusIcon.showView()
                    statusIcon.setClickTrackingListener {
                        fragment.sendMessage(message)
                        // The row switches to the sending look at once, before any new status
                        // arrives for the message.
                        statusIcon.setImageResource(R.drawable.ic_chat_loading)
                        viewHolder.statusText?.let {
                            it.setText(R.string.sending)
                            it.setTextColor(Color.parseColor("#9B9B9B"))
                        }
                    }
                }
            }
        }
        val msg = message.message ?: ""

        // Set on every bind so a recycled row never opens the previous message's image.
        viewHolder.contentImage?.setClickTrackingListener { imageClick(message) }

        // A recycled row may still show another message's content, so every optional part is
        // hidden here and only the parts for this media type are shown again below.
        viewHolder.contentImage?.hide()
        viewHolder.contentText?.hide()
        viewHolder.audioView?.hide()
        viewHolder.playButton?.hide()
        viewHolder.translatedText?.hide()
        viewHolder.providerText?.hide()
        viewHolder.lineView?.hide()
        viewHolder.textView?.hide()
        // The selected message shows pause unless its player reports it is not playing; every
        // other row shows play and a zero duration.
        if (playingId == message.id) {
            if (players[playingId!!]?.isPlaying == false) {
                viewHolder.playButton?.setImageResource(R.drawable.ic_play)
            } else {
                viewHolder.playButton?.setImageResource(R.drawable.ic_pause)
            }
        } else {
            viewHolder.durationText?.text = DurationFormatter.formatDuration(0, "mm:ss")
            viewHolder.playButton?.setImageResource(R.drawable.ic_play)
        }
        run<Unit> {
            when (msg.getMediaType()) {
                // voice message
                1 -> {
                    // One MediaPlayer is kept per message id once it is played, and reused across
                    // rebinds, so a recycled row never loses an in-progress playback.
                    viewHolder.audioView?.let {
                        viewHolder.playButton?.let {
                            it.showView()
                        }
                        it.showView()
                        viewHolder.playButton?.setClickTrackingListener {
                            // Switching to another message resets the old player, so two players
                            // never play at once.
                            if (playingId != null && message.id != playingId) {
                                players[playingId!!]?.reset()
                            }
                            // The voice row is expected to contain both the play button and the
                            // duration text, since toggleAudio takes them as non-null.
                            toggleAudio(players.getOrPut(message.id) { MediaPlayer() },
                                msg, message.id,
                                viewHolder.playButton!!,
                                viewHolder.durationText!!)
                        }
                    }
                }
                // image
                0 -> {
                    viewHolder.contentImage?.let {
                        it.showView()
                        // msg is passed to Glide as the image source.
                        requests.load(msg).asBitmap().into(it)
                    }
                }
                // text
                else -> {
                    viewHolder.textView?.let { it.showView() }
                    viewHolder.contentText?.let {
                        it.showView()
                        it.text = message.message
                    }
                    // Only received messages are translated, and only while the view model has
                    // translation enabled.
                    if (presenter.isTranslationEnabled && !message.isSender) {
                        // translated == false requests a translation; true or null reuse any
                        // stored translatedMessage instead.
                        if (message.translated == false) {
                            val currentLocale = Locale.getDefault().language
                            viewHolder.timeText?.text = context.getString(R.string.translating)
                            // The request runs 2000 ms later and is skipped when the fragment is
                            // no longer added, because viewLifecycleOwner is unavailable without a
                            // view.
                            viewHolder.contentText?.postDelayed({
                                if (fragment.isAdded) {
                                    presenter.translate(currentLocale
                                            , message.message ?: ""
                                            , message.id)
                                            .observe(fragment.viewLifecycleOwner,
                                                    Observer {
                                                        it?.response?.let {it2 ->
                                                            message.translated = true
                                                            // Storing the result on the message makes later
                                                            // rebinds take the stored-translation branch instead
                                                            // of requesting again.
                                                            message.translatedMessage = it2
                                                            bindTranslation(it2, viewHolder)
                                                            bindTime(message, viewHolder)
                                                        }
                                                    })
                                }
                            }, 2000)
                        } else {
                            message.translatedMessage?.let {
                                bindTranslation(it, viewHolder)
                            }
                        }
                    }
                }
            }
        }
        return v
    }

    /** Frees every voice message's player; the chat's view is gone. */
    fun releasePlayers() {
        // The playing message's countdown would read its released player.
        durationUpdater?.let { it.tvDuration.removeCallbacks(it) }
        // Clearing the map lets getOrPut create fresh players if playback starts again.
        players.values.forEach { it.release() }
        players.clear()
    }

    private fun bindTime(chat: ChatMessage, holder: ViewHolder) {
        // time must be non-null and hold epoch milliseconds as a number; presenter.isSynced is
        // passed through to the formatter.
        val time = DateUtils.Instance.format(DateUtils.Instance.toCalendar(Date(chat.time!!.toLong())), presenter.isSynced)
        holder.statusText?.text = time
        holder.timeText?.text = time
    }

    private fun bindTranslation(it: TranslatedMessage, holder: ViewHolder) {
        // Nothing is shown when sameLanguage is true or null, so the translation views stay
        // hidden.
        if (it.sameLanguage == false) {
            holder.translatedText?.let { it.showView() }
            holder.providerText?.let { it.showView() }
            holder.lineView?.let { it.showView() }
            holder.translatedText?.text = it.output
            holder.providerText?.text = context.getString(R.string.translated_by, it.provider)
        }
    }

    /**
     * Handles three cases: a new message is prepared asynchronously and starts once ready, the
     * paused current message resumes, and a playing one pauses. Afterwards playingId is the
     * toggled id and every row is redrawn; on an exception playingId is cleared instead.
     */
    private fun toggleAudio(player: MediaPlayer, url: String, id: String, playButton: ImageView, durationView: TextView) {
        if (!player.isPlaying) {
            try {
                if (playingId != id) {
                    // reset returns the player to its idle state so setDataSource can be called
                    // again.
                    player.reset()
                    player.setDataSource(url)
                    player.setOnCompletionListener {
                        playButton.setImageResource(R.drawable.ic_play)
                        durationView.text = DurationFormatter.formatDuration(0, "mm:ss")
                    }
                    durationUpdater = DurationUpdater(player, durationView)
                    val updater = durationUpdater
                    player.setOnPreparedListener {
                        // Preparation finishes after playingId is set below, so this check only
                        // skips starting when the user has since picked another message.
                        if (playingId == id) {
                            durationView.text = DurationFormatter.formatDuration(it.duration.toLong(), "mm:ss")
                            // The countdown starts 500 ms later and reposts itself while the
                            // player plays.
                            durationView.postDelayed(updater, 500)
                            it.start()
                        }
                    }
                    player.setOnErrorListener { _, _, _ ->
                        if (playingId == id) {
                            playingId = null
                        }
                        notifyDataSetChanged()
                        // Returning true marks the error as handled, so the completion listener is
                        // not called.
                        true
                    }
                    player.prepareAsync()
                } else {
                    // Same message, paused: resume it and restart the shared countdown.
                    durationView.postDelayed(durationUpdater, 500)
                    player.start()
                }
                playButton.setImageResource(R.drawable.ic_pause)
            } catch (t: Throwable) {
                t.printStackTrace()
                playingId = null
                notifyDataSetChanged()
                return
            }
        } else {
            // Stopping the countdown leaves the paused remaining time on screen.
            durationUpdater?.let { durationView.removeCallbacks(it) }
            player.pause()
            playButton.setImageResource(R.drawable.ic_play)
        }
        playingId = id
        notifyDataSetChanged()
    }

    /**
     * Shows remaining time every 500 ms; for example, duration 30000 ms at position 12000 ms shows
     * 18000 ms formatted as mm:ss.
     */
    class DurationUpdater(private val media: MediaPlayer, val tvDuration: TextView) : Runnable {

        override fun run() {
            if (media.isPlaying) {
                tvDuration.text = DurationFormatter.formatDuration(media.duration.toLong() - media.currentPosition.toLong(), "mm:ss")
                tvDuration.postDelayed(this, 500)
            } else {
                // Once playback pauses, stops or completes, the loop ends without reposting.
                tvDuration.removeCallbacks(this)
            }
        }
    }

    /**
     * Each lookup is null when the inflated layout has no view with that id, so the send and
     * receive layouts need not share every view.
     */
    inner class ViewHolder(row: View) {
        internal val statusIcon: ImageView? = row.findViewById<ImageView>(R.id.imvStatus)
        internal val contentImage: ImageView? = row.findViewById<ImageView>(R.id.imv_content)
        internal val contentText: TextView? = row.findViewById<TextView>(R.id.tvContent)
        internal val statusText: TextView? = row.findViewById<TextView>(R.id.tvStatus)
        internal val timeText: TextView? = row.findViewById<TextView>(R.id.tvTime)
        internal val audioView: View? = row.findViewById(R.id.viewAudio)
        internal val playButton: ImageView? = row.findViewById<ImageView>(R.id.imvPlay)
        internal val durationText: TextView? = row.findViewById<TextView>(R.id.tvDuration)
        internal val translatedText: TextView? = row.findViewById<TextView>(R.id.tvContentTranslated)
        internal val providerText: TextView? = row.findViewById<TextView>(R.id.tvProvider)
        internal val lineView: View? = row.findViewById(R.id.viewLine)
        internal val textView: View? = row.findViewById(R.id.viewText)
    }

    /**
     * View type ids; they must stay between 0 and getViewTypeCount() minus one.
     */
    private companion object {
        private val PHOTO_IN = 0
        private val PHOTO_OUT = 1
    }
}
