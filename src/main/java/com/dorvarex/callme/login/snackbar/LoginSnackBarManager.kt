/*
 * Turns a numeric tip code and optional string arguments into a login snackbar. The code picks one
 * of three reused view holders. That holder gets a type and text from string resources or the
 * arguments. Its root view is then shown through TSnackbar on the anchor view, replacing any bar
 * still visible.
 */
package com.dorvarex.callme.login.snackbar

import android.content.Context
import android.view.View
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.snackbar.views.AlertSnackBarHolder
import com.dorvarex.callme.login.snackbar.views.FeedbackSnackBarHolder
import com.dorvarex.callme.login.snackbar.views.VerifyCodeSnackBarHolder
import com.yy.simpleui.snackbar.SnackbarBaseViewHoler
import com.yy.simpleui.snackbar.TSnackbar

class LoginSnackBarManager(mContext: Context,private val anchor: View) {

    private val context: Context = mContext

    /**
     * Holds the last bar shown, so that a bar still on screen can be dismissed before the next one
     * appears.
     */
    private var snackBar: TSnackbar? = null

    /**
     * Built on first use and reused afterwards, so the type and text from an earlier call stay
     * until they are overwritten.
     */
    private val tipHolder by lazy {
        VerifyCodeSnackBarHolder(context)
    }

    private val feedbackHolder by lazy {
        FeedbackSnackBarHolder(context)
    }

    private val alertHolder by lazy {
        AlertSnackBarHolder(context)
    }

    fun show2(type: Int,vararg args:String){
        showTip(false,type, *args)
    }

    fun showTip(dismiss:Boolean,type: Int,vararg args:String){
        // Routing by range: negative codes go to the feedback holder, 0 to 999 go to the tip
        // holder, and 1000 and above go to the alert holder. For example, -1 goes to feedback, 5
        // to tip and 1000 to alert.
        val holer:SnackbarBaseViewHoler<String> = when {
            type < 0 -> feedbackHolder
            type < 1000 -> tipHolder
            else -> alertHolder
        }

        // Codes with no branch here, such as 0 or 8, still show the chosen holder with whatever it
        // last held.
        when(type){
            -2 ->{
                holer.setType(-2)
            }
            -1 ->{
                holer.setType(-1)
            }
            1000 ->{
                // With no arguments, the index error is caught and the alert gets blank text.
                val stringA= try {
                    args[0]
                }catch (e:Exception){
                    e.printStackTrace()
                    ""
                }

                holer.setType(1000)
                        .setData(stringA)
            }
            1 ->{
                var stringA=context.getResources().getString(R.string.login_tip_verifycode_send)
                try {
                    // Appends the first two arguments: args ("a", "b") gives the resource text
                    // followed by " a b". With fewer than two arguments, the exception is caught
                    // and the plain resource text is used.
                    stringA=String.format(stringA + " %s %s",args[0],args[1])
                }catch (e:Exception){
                    e.printStackTrace()
                }

                holer.setData(stringA)
                        .setType(1)
            }
            2 ->{
                holer
                    .setType(2)
                    .setData(context.getResources().getString(R.string.login_tip_verifycode_resend))
            }
            3 ->{
                holer
                    .setType(3)
                    .setData(context.getResources().getString(R.string.login_tip_verifycode_expired))
            }
            4 ->{
                holer
                    .setType(4)
                    .setData(context.getResources().getString(R.string.login_tip_telephonecode))
            }
            5 ->{
                holer
                        .setType(5)
                        .setData(context.getResources().getString(R.string.login_tip_invalid_phone))
            }
            6 ->{
                holer
                        .setType(6)
                        .setData(context.getResources().getString(R.string.login_tip_network_exception))
            }
            7 ->{
                holer
                        .setType(7)
                        .setData(context.getResources().getString(R.string.login_tip_no_google_service))
            }
        }

        if(snackBar!=null && snackBar!!.isShown()){
            snackBar?.dismiss()
        }

        snackBar = TSnackbar.make(anchor, holer.rootView, 5000).show()
    }

}
