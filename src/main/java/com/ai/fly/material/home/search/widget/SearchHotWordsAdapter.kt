/*
 * Backs a list-style view of SearchHotWords: each row shows the keyword text, or an expand image
 * instead when the word's type is 2. A single deletePosition marks at most one row whose delete
 * button is visible. Long-pressing a type-0 word sets it when deletion is supported, and a later
 * tap on a word clears it instead of reporting the click. The delete button removes the word and
 * reports its keyword through deleteCallback; assigning words, insertWord and removeWordAt refresh
 * the rows.
 */
package com.ai.fly.material.home.search.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.ai.fly.material.home.R
import com.ai.fly.material.home.bean.SearchHotWords
import com.dralavo.commonutil.util.Method

import java.util.ArrayList

class SearchHotWordsAdapter(private val context: Context, private val supportDelete: Boolean = false) : BaseAdapter() {

    /**
     * Invoked after a row's delete button removes its word, with this adapter and the removed
     * keyword; skipped when that word has no keyword.
     */
    var deleteCallback: Method.Func2<SearchHotWordsAdapter, String, Boolean>? = null

    /**
     * Invoked with this adapter, the row's word and its position when the text is tapped while no
     * delete button shows, or whenever the expand image is tapped.
     */
    var clickCallback: Method.Func3<SearchHotWordsAdapter, SearchHotWords?, Int, Boolean>? = null

    /**
     * -1 means no row shows its delete button; otherwise it holds the position of the one row that
     * does.
     */
    var deletePosition = -1
    /**
     * Assigning a new list refreshes every row; the adapter keeps and edits this same list object.
     */
    var words: ArrayList<SearchHotWords>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItem(position: Int): Any? {
        return getWordAt(position)
    }

    fun getWordAt(position: Int): SearchHotWords? {
        words?.get(position)?.let {
            return it
        }
        return null
    }

    /**
     * Returns 0 when words is null.
     */
    override fun getItemId(position: Int): Long {
        words?.get(position)?.let {
            return it.id
        }
        return 0
    }

    override fun getCount(): Int {
        return words?.size ?: 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses the recycled row when given one; a new row is inflated without a parent.
        val itemLayout = convertView ?: LayoutInflater.from(context).inflate(R.layout.search_hot_words_item_layout,null)
        val wordsTv = itemLayout.findViewById<TextView>(R.id.words_tv)
        val btnDelIv = itemLayout.findViewById<ImageView>(R.id.btn_delete_iv)
        val btnExpandHandleIv = itemLayout.findViewById<ImageView>(R.id.btn_expand_handle_iv)

        val word = words?.get(position)
        wordsTv.text = word?.keyword;

        // Visibility is set on every bind, since a recycled row may still show the state of its
        // previous position.
        if (position == deletePosition) {
            btnDelIv.visibility = View.VISIBLE
        } else {
            btnDelIv.visibility = View.GONE
        }

        if (word?.type == 2) {
            wordsTv.visibility = View.GONE
            btnExpandHandleIv.visibility = View.VISIBLE
        } else {
            wordsTv.visibility = View.VISIBLE
            btnExpandHandleIv.visibility = View.GONE
        }

        // Removes the word at the bound position, clears deletePosition, reports the keyword, then
        // rebinds all rows.
        btnDelIv.setOnClickListener { view ->
            words?.removeAt(position)
            deletePosition = -1
            word?.keyword?.let { deleteCallback?.invoke(this@SearchHotWordsAdapter,it) }
            notifyDataSetChanged()
            view.visibility = View.GONE
        }
        val clickAction = View.OnClickListener {
            // While a delete button shows, a tap on an ordinary word only hides it (deletePosition
            // 3, tap row 5: nothing reported, all rows rebound); expand-image taps still pass
            // through.
            if (deletePosition >= 0 && word?.type != 2) {
                resetDeletePosition()
                return@OnClickListener
            }
            clickCallback?.invoke(this@SearchHotWordsAdapter, word, position)
        }
        btnExpandHandleIv.setOnClickListener(clickAction)

        wordsTv.setOnClickListener(clickAction)
        // Shows the delete button only for type-0 words, only with supportDelete on and only if no
        // row already shows one; returning true consumes the press so no click follows.
        wordsTv.setOnLongClickListener {
            if (supportDelete && word?.type == 0) {
                if (deletePosition < 0) {
                    deletePosition = position
                    // Shown directly on this row without a refresh.
                    btnDelIv.visibility = View.VISIBLE
                }
            }
            true
        }
        return itemLayout
    }


    fun resetDeletePosition() {
        deletePosition = -1
        notifyDataSetChanged()
    }

    /**
     * Inserts only when i is below the current size, so appending at the end or inserting into a
     * null list does nothing; size 4 accepts i from 0 to 3.
     */
    fun insertWord(i:Int,item: SearchHotWords) {
        if ((words?.size ?: 0) > i) {
            words?.add(i,item)
            notifyDataSetChanged()
        }
    }

    fun removeWordAt(i: Int) {
        words?.removeAt(i)
        notifyDataSetChanged()
    }

    /**
     * Removes only the first type-2 word in list order, if any, and requests no refresh.
     */
    fun removeFirstExpandWord() {
        var expandWord : SearchHotWords? = null
        words?.run {
            val f = find {
                it.type == 2
            }
            f?.let {
                expandWord = it
            }
        }
        expandWord?.run { words?.remove(this) }
    }


}
