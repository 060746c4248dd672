/*
 * Shows three notification switches stored in the private "setting_msg_sport" preferences, and an
 * optional button that loads a URL into the main screen's web view. initData reads the stored
 * values into the switches before initListener attaches their handlers, so setting the initial
 * checked state does not call changeSetting. initData also parses ConfigUtil.jpushKey as JSON to
 * decide whether the button row shows. The button handler uses tv_url, which is set only when
 * tv_enable is true.
 */
package com.ralvatia.sport.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ralvatia.sport.BaseApplication
import com.ralvatia.sport.databinding.ActivityConfigBinding
import com.ralvatia.sport.util.ConfigUtil
import org.json.JSONObject

class ConfigActivity : AppCompatActivity() {

    lateinit var binding: ActivityConfigBinding



    var tv_enable : Boolean = false
    var tv_url : String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initData()
        initListener()
    }

    private fun initData() {
        initSetting("notify_msg_sport_switch", binding.swNotify, binding.tipsNotify)
        initSetting("notify_msg_sport_gg", binding.swGg, binding.tipsGg)
        initSetting("notify_msg_sport_update", binding.swUpdate, binding.tipsUpdate)
        if(TextUtils.isEmpty(ConfigUtil.jpushKey)){
            tv_enable=false
        }else {
            // A parse failure, a missing key or a non-boolean value reaches the catch, which
            // leaves tv_enable false and hides the row.
            try {
                val obj = JSONObject(ConfigUtil.jpushKey)
                tv_enable = obj.getBoolean("tv_enable")
                if(tv_enable){
                    tv_url = obj.getString("tv_url")
                    // An enabled flag with an empty tv_url still hides the row, so the button is
                    // shown only with a URL to load.
                    if(!TextUtils.isEmpty(tv_url)){
                        binding.rlvTv.visibility = View.VISIBLE
                    }else{
                        binding.rlvTv.visibility = View.GONE
                    }
                }else{
                    binding.rlvTv.visibility = View.GONE
                }
            }catch (ex :Exception){
                tv_enable=false
                binding.rlvTv.visibility = View.GONE
            }
        }
    }

    // A stored value of 0 means unset and defaults to on (1); 2 means off.
    private fun initSetting(name :String, swView : Switch, tipsView :TextView){
        var sp = getSharedPreferences("setting_msg_sport", MODE_PRIVATE)
        // An unset key reads as 0, so the first open writes 1 right away; on a fresh install all
        // three keys become 1 and show checked with "ON".
        var v : Int = if(sp.getInt(name, 0) == 0){
            sp.edit().putInt(name, 1).apply()
            1
        }else{
            sp.getInt(name, 0)
        }
        swView.isChecked= (v == 1)
        tipsView.text = if(v == 1) "ON" else "OFF"

    }

    /**
     * Off is stored as 2 rather than 0, so initSetting can tell a user's choice apart from an
     * unset key.
     */
    private fun changeSetting(isOn : Boolean, name :String, tips : TextView){
        var sp = getSharedPreferences("setting_msg_sport", MODE_PRIVATE)
        if(isOn){
            sp.edit().putInt(name, 1).apply()
        }else{
            sp.edit().putInt(name, 2).apply()
        }
        tips.text = if(isOn) "ON" else "OFF"
    }

    private fun initListener() {


        // performClick runs on every touch event. The icon dims on press, then is restored and the
        // screen closes on release; returning true consumes the events.
        binding.ivBack.setOnTouchListener { v, event ->
            binding.ivBack.performClick()
            when (event.action) {
                MotionEvent.ACTION_DOWN -> binding.ivBack.alpha = 0.2f
                MotionEvent.ACTION_UP -> {
                    binding.ivBack.alpha = 1f
                    finish()
                }
            }
            return@setOnTouchListener true
        }

        binding.swNotify.setOnCheckedChangeListener { buttonView, isChecked ->
            changeSetting(isChecked, "notify_msg_sport_switch", binding.tipsNotify)
        }
        binding.swGg.setOnCheckedChangeListener { buttonView, isChecked ->
            changeSetting(isChecked, "notify_msg_sport_gg", binding.tipsGg)
        }
        binding.swUpdate.setOnCheckedChangeListener { buttonView, isChecked ->
            changeSetting(isChecked, "notify_msg_sport_update", binding.tipsUpdate)
        }

        // This screen closes first. The load is posted to MainActivity's UI thread and is skipped
        // when BaseApplication.mainActivity is null.
        binding.btnTv.setOnClickListener {
            finish()
            BaseApplication.mainActivity?.runOnUiThread {
                BaseApplication.mainActivity!!.binding.webContent.loadUrl(tv_url)
            }
        }
    }
}
