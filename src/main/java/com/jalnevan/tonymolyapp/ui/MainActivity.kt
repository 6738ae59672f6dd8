/*
 * Hosts the main screen: a splash overlay, a navigation host and a smart-scan container, which
 * fragments open and close through the SplashEventListener and SmartScanEventListener callbacks.
 * Every onStart clears the launcher badge and asks the server whether a forced update is needed,
 * comparing its version with the built-in one. Notification taps that reach the running activity
 * are forwarded to HomeFragment. The companion object holds mutable values that outlive any single
 * instance.
 */
package com.jalnevan.tonymolyapp.ui

import repository.AppVersionRepository

import app.api.ApiServiceFactory

import datasource.ApiDataSource

import databinding.MainBinding

import app.logging.AppLogger

import app.ui.createActivityBindingLazy

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.ValueCallback

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

import com.jalnevan.tonymolyapp.R
import com.jalnevan.tonymolyapp.data.remote.model.AppVersion
import com.jalnevan.tonymolyapp.ui.barcode.SmartScanFragment
import com.jalnevan.tonymolyapp.ui.home.HomeFragment

import pub.devrel.easypermissions.EasyPermissions

class MainActivity : AppCompatActivity(), SplashEventListener, SmartScanEventListener {

    private val binding: MainBinding by createActivityBindingLazy(R.layout.activity_main, null, false)

    private val versionRepository by lazy(LazyThreadSafetyMode.NONE) { AppVersionRepository(ApiDataSource(ApiServiceFactory.getService())) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window.setDecorFitsSystemWindows(false)
    }

    override fun onStart() {
        super.onStart()
        // This runs on each return to the foreground, so the badge reset and the update check
        // repeat, including after coming back from the store.
        sendBadgeReset()
        checkForceUpdate()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // The intent is dropped unless the fragment currently in the container is HomeFragment.
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment_container)?.also { fragment ->
            if (fragment is HomeFragment) {
                AppLogger.e("handle onNewIntent on HomeFragment")
                fragment.handleIntent(intent)
            }
        }

    }

    /**
     * The logo appears at once, while the splash stays for delay milliseconds before the main
     * thread hides it.
     */
    override fun onHideDealySplash(delay: Long) {
        binding.logoGroup.visibility = View.VISIBLE

        Handler(Looper.getMainLooper()).postDelayed({
            binding.splash.visibility = View.GONE

            // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip
            // the request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) requestNotificationPermission()
        }, delay)
    }

    override fun onHideSplash() {
        binding.splash.visibility = View.GONE
        binding.logoGroup.visibility = View.VISIBLE

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) requestNotificationPermission()
    }

    override fun onShowSmartScan() {
        // The container is made visible first so the slide-up animation can be seen. Each call
        // puts a new SmartScanFragment into nav_host_fragment.
        binding.smartScanContainer.visibility = View.VISIBLE

        val fragment = SmartScanFragment()
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.nav_host_fragment, fragment)
        }.commit()

        val fbUp = AnimationUtils.loadAnimation(this, R.anim.slide_up)
        binding.smartScanContainer.startAnimation(fbUp)
    }

    override fun onHideSmartScan() {
        val fbDown = AnimationUtils.loadAnimation(this, R.anim.slide_down)

        // GONE is applied only when the animation ends, because hiding the container earlier would
        // cut off the slide-down.
        fbDown.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                binding.smartScanContainer.visibility = View.GONE
            }
        })
        binding.smartScanContainer.startAnimation(fbDown)
    }

    private fun checkForceUpdate() {
        // The coroutine is cancelled when the activity is destroyed. Network, parsing and
        // comparison errors are printed, and no dialog is shown.
        lifecycleScope.launch {
            try {
                val version: AppVersion? = versionRepository.fetchVersion()
                if (version != null && version.isForceUpdate && isVersionOlder(version.latestVersion)) {
                    // The dialog cannot be cancelled, so its button, which opens storeUrl, is the
                    // way out, and the next onStart checks again.
                    AlertDialog.Builder(this@MainActivity)
                        .setIcon(R.mipmap.ic_launcher)
                        .setTitle("알림")
                        .setMessage("앱을 사용하려면 최신버전으로\n업데이트가 필요합니다.")
                        .setPositiveButton("확인") { di, i ->
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.data = Uri.parse(version.storeUrl)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        }
                        .setCancelable(false)
                        .show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun isVersionOlder(version: String): Boolean {
        val versions = version.split(".")
        val thisVersions = "1.1.27".split(".")
        var isOlder = false

        var index = 0
        for (i in thisVersions) {
            if (i.toInt() > versions[index].toInt()) break
            if (i.toInt() < versions[index].toInt()) {
                isOlder = true
                break
            }
            index++
        }
        return isOlder
    }

    private fun requestNotificationPermission() {
        val permissions = arrayOf(android.Manifest.permission.POST_NOTIFICATIONS)
        // Request code 1003 identifies this request in the permission result, and the string
        // resource is the rationale text.
        EasyPermissions.requestPermissions(this, getString(R.string.permission_body_notification), 1003, *permissions)
    }

    private fun sendBadgeReset() {
        Intent("android.intent.action.BADGE_COUNT_UPDATE").apply {
            putExtra("badge_count", 0)
            // componentName gives this activity's package and class, the same fields the messaging
            // service sends when it sets the count to 1.
            putExtra("badge_count_package_name", componentName.packageName)
            putExtra("badge_count_class_name", componentName.className)

            sendBroadcast(this)
        }
    }

    /**
     * These fields live as long as the process and are read and written without an instance.
     * filePathCallback has the type a WebView file chooser uses to return picked files.
     */
    companion object {
        var toolbar: Toolbar? = null

        var filePathCallback: ValueCallback<Array<Uri>>? = null
        var pendingUri: Uri? = null

        private const val marketUrl: String = "market://details?id=com.kftc.bankpay.android"

        var lastUrl: String = ""

        var currentUrl: String = ""
    }

}
