package com.lordefen.livemodule.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hyphenate.easeui.message.MBCMessage
import com.lordefen.livemodule.activity.LiveBaseActivity
import com.lordefen.ohhongmu.R

/**
 * The live room's chat list: each line is the message's formatted text (MBCMessage.string), and
 * opens its sender's user card when tapped.
 */
class LiveChatAdapter(private val context: Context, private val messages: ArrayList<MBCMessage>) :
    RecyclerView.Adapter<LiveChatAdapter.ChatHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatHolder {
        return ChatHolder(LayoutInflater.from(context).inflate(R.layout.item_live_chat, parent, false))
    }

    override fun onBindViewHolder(holder: ChatHolder, position: Int) {
        val message = messages[position]
        holder.content.text = message.string ?: message.content
        // A tap on a line opens its sender's user card; the welcome line has no sender.
        holder.itemView.setOnClickListener { message.msgSenderID?.let { (context as LiveBaseActivity<*, *>).showUserCard(it) } }
    }

    override fun getItemCount(): Int = messages.size

    class ChatHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content: TextView = itemView.findViewById(R.id.live_chat_content)
    }
}
