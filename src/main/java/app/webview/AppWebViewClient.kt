/*
 * Routes WebView navigation for the app. Every link first goes to the injected scheme handlers and
 * then the default handler. Whatever they leave is sorted by prefix into payment or bank apps,
 * dialer, SMS, mail, store pages, the browser, or a reload into the same WebView. Bank-pay links
 * also copy their user_key and callbackparam1 values into MainActivity's shared statics before the
 * bank app opens. Page callbacks flush cookies when a page ends, set MainActivity's shared toolbar
 * by address when a page starts, and show dialogs when offline or on a certificate error.
 */
package app.webview

import com.jalnevan.tonymolyapp.R
import logging.Logger
import app.logging.AppLogger
import app.bridge.scheme.ConsumeAllSchemeHandler
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.jalnevan.tonymolyapp.ui.MainActivity
import com.jalnevan.tonymolyapp.ui.home.scheme.ISchemeAction
import com.jalnevan.tonymolyapp.utils.Utils

import java.io.UnsupportedEncodingException
import java.net.URISyntaxException
import java.net.URLDecoder

/**
 * The Activity launches every outside intent and owns the dialogs. listCustomScheme is tried in
 * list order before the default handler. pageFinishedCallback, when given, runs after each page
 * finishes and cookies are flushed.
 */
class AppWebViewClient(
    private val activity: Activity,
    private val listCustomScheme: List<ISchemeAction>,
    private val pageFinishedCallback: ((WebView, String) -> Unit)? = null
) : WebViewClient() {
    /**
     * Tried after every custom handler, so it only sees links none of them claimed.
     */
    private val defaultSchemeAction = ConsumeAllSchemeHandler()
    private val logTag = "MyAppWebViewClient"
    /**
     * Called for errors on API 23 and later, including subresources; a null request logs an empty
     * URL.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        val errorCode: Int = error!!.getErrorCode()
        
        val errorUrl = request?.url?.toString() ?: ""
        
        Logger.debug(logTag, "(WEBVIEW)onReceivedError : ${error.getDescription()} errorCode: $errorCode URL: $errorUrl")
        
        // 결제완료 URL 로드 중 에러 로그
        if (errorUrl.contains("order_order_finish_view.do")) {
            Logger.debug(logTag, "[결제완료URL] onReceivedError 발생! errorCode: $errorCode, desc: ${error.getDescription()}")
        }
    }
    
    /**
     * On API 24 and later WebView calls the request overload below, which never delegates here, so
     * this path serves older platforms. Branches are tested in order and the first match wins.
     * Every branch that doesn't return early ends in true, so WebView never loads the link on its
     * own.
     */
    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {

        try {
            Logger.debug(logTag, "shouldOverrideUrlLoading: ${url}")
            if (url.contains("order_order_finish_view.do")) {
                Logger.debug(logTag, "[결제완료URL] shouldOverrideUrlLoading 호출!")
            }
            if (dispatchScheme(webView, url = url)) return true
            Logger.info("NICE", "NicePay OverrideUrlLoading : $url")
            // If the card app isn't installed, its store page opens instead.
            if (url.startsWith("ispmobile")) {
                if (Utils.isPackageInstalled(activity, "kvp.jjy.MispAndroid320")) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    ContextCompat.startActivity(activity , intent, null)
                } else {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "kvp.jjy.MispAndroid320"))
                    ContextCompat.startActivity(activity , intent, null)
                }
            } else if (url.startsWith("kftc-bankpay")) {
                if (Utils.isPackageInstalled(
                        activity,
                        "com.kftc.bankpay.android"
                    )
                ) {
                    // Drops a fixed 22-character prefix and keeps the rest as the request payload.
                    var bankPayurl = url.substring(22)
                    // URLDecoder를 사용하여 URL 디코딩
                    try {
                        // Turns escapes back into characters, so a payload of "a%3Db" becomes
                        // "a=b".
                        bankPayurl = URLDecoder.decode(bankPayurl, "utf-8")
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                    // encode 데이터가 들어가면서 일부 값을을 추출해야함...
                    bankPayurl = storeParamsFromQuery(bankPayurl)

                    // intent 생성
                    val intent = Intent(Intent.ACTION_MAIN)
                    // Targets the bank app's main activity by explicit component and passes the
                    // decoded payload as the requestInfo extra.
                    intent.setComponent(
                        ComponentName(
                            "com.kftc.bankpay.android",
                            "com.kftc.bankpay.android.activity.MainActivity"
                        )
                    )
                    intent.putExtra("requestInfo", bankPayurl)
                    ContextCompat.startActivity(activity , intent, null)
                } else {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + "com.kftc.bankpay.android")
                    )
                    ContextCompat.startActivity(activity , intent, null)
                }
            } else if (url.contains("vguard") || url.contains("droidxantivirus") || url.contains("lottesmartpay") || url.contains(
                    "smshinhancardusim://"
                ) || url.contains("shinhan-sr-ansimclick") || url.contains("v3mobile") || url.endsWith(
                    ".apk"
                ) || url.contains("smartwall://") || url.contains("appfree://") || url.contains("market://") || url.contains(
                    "ansimclick://"
                ) || url.contains("ansimclickscard") || url.contains("ansim://") || url.contains("mpocket") || url.contains(
                    "mvaccine"
                ) || url.contains("market.android.com") || url.startsWith("intent://") || url.contains(
                    "samsungpay"
                ) || url.contains("droidx3web://") || url.contains("kakaopay") || url.contains("kftc-bankpay") || url.contains(
                    "callonlinepay"
                ) || url.contains("http://m.ahnlab.com/kr/site/download") || url.contains("kakaolink")
            ) {
                try {
                    // A URI that fails to parse returns false, so WebView tries to load it itself.
                    val intent: Intent = try {
                        Intent.parseUri(url, Intent.URI_INTENT_SCHEME).also {
                            Logger.info("NICE", "intent getDataString +++===>${it.dataString}")
                        }
                    } catch (ex: URISyntaxException) {
                        Logger.error("Browser", "Bad URI $url:" + ex.message)
                        return false
                    }
                    if (url.startsWith("intent")) {
                        val packageManager =  activity.packageManager
                        // When no installed activity accepts the intent and it names a package, a
                        // store search for that package opens instead.
                        val info = packageManager.resolveActivity(intent, 0)
                        if (info == null) {
                            val packagename = intent.getPackage()
                            if (packagename != null) {
                                val uri = Uri.parse("market://search?q=pname:$packagename")
                                val intentTemp = Intent(Intent.ACTION_VIEW, uri)
                                ContextCompat.startActivity(activity , intentTemp, null)
                                return true
                            }
                        }
                        // Otherwise only the intent's data URI is opened with a fresh VIEW intent,
                        // dropping the parsed action, package and extras.
                        val uri = Uri.parse(intent.dataString)
                        val intentTemp = Intent(Intent.ACTION_VIEW, uri)
                        ContextCompat.startActivity(activity , intentTemp, null)
                    } else {
                        val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        ContextCompat.startActivity(activity , i, null)
                    }
                    return true
                } catch (e: Exception) {
                    return false
                }
            } else if (url.startsWith("sampleshop://")) {
                val append_url = url.substring(13)
                webView.loadUrl(append_url)
            } else if (url.startsWith("tel:")) {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse(url)
                ContextCompat.startActivity(activity , intent, null)
            } else if (url.startsWith("sms:")) {
                val smsIntent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                ContextCompat.startActivity(activity, smsIntent, null)
            } else if (url.startsWith("intent:")) {
                // The component and selector are already stripped here, so only the package and
                // data decide where it goes. An installed package launches the intent directly; a
                // named package with no launch intent opens its store page.
                val intent = parseWebIntent(url)
                if (intent.getPackage() == null) {
                    // An intent that names no app opens in whatever handles it, else the page stays.
                    if (intent.resolveActivity(activity.packageManager) != null) ContextCompat.startActivity(activity, intent, null)
                } else if (activity.packageManager.getLaunchIntentForPackage(intent.getPackage()!!) != null) {
                    ContextCompat.startActivity(activity, intent, null)
                } else {
                    val marketIntent = Intent(Intent.ACTION_VIEW)
                    marketIntent.data = Uri.parse("market://details?id=" + intent.getPackage())
                    ContextCompat.startActivity(activity, marketIntent, null)
                }
            } else if (url.startsWith("market")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                ContextCompat.startActivity(activity, intent, null)
            } else {
                // Any other link, plain web pages included, is loaded by hand into this WebView,
                // bypassing WebView's own navigation.
                webView.loadUrl(url)
            }
            return true
        } catch (e: Exception) {
            // Exceptions from the branches above reach the WebView caller unchanged.
            throw e
        }
    }
    
    
    /**
     * Called for main-frame errors before API 23. The super call is wrapped so that an exception
     * from it is only logged.
     */
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        Logger.error("onReceivedError", "ReceivedError on WebView. ERROR CODE is $errorCode")
        Logger.error("onReceivedError", "description is $description")
        Logger.error("onReceivedError", "failingUrl is $failingUrl")
        // 결제완료 URL 로드 중 에러 로그
        if (failingUrl.contains("order_order_finish_view.do")) {
            Logger.debug(logTag, "[결제완료URL] onReceivedError 발생! errorCode: $errorCode, desc: $description")
        }
        try {
            super.onReceivedError(view, errorCode, description, failingUrl)
        } catch (e: Exception) {
            Logger.error("error", e.toString())
        }
    }
    
    /**
     * Instagram links go to the browser before the scheme handlers see them; then come the
     * handlers, then the bank-pay and intent prefixes. Everything else goes to handleExternalUrl,
     * whose false lets WebView load the page. A null request or URL returns false.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // 연결하고자하는 URL을 경우의 수에 따라 나누고
        // 해당 외부앱으로 연결하는 구문
        // url 에 연결하고자하는 URL 이 있다면 그에 따른 작업을 수행할수 있도록 함.
        request?.url?.toString()?.let { url ->

            if (url.contains("instagram.com")) {
                openInChrome(url)
                return true
            }

            Logger.debug("MyAppWebViewClient", "shouldOverrideUrlLoading $url")

            view?.let {
                if (dispatchScheme(it, url)) return true
            }

            if(url.startsWith("kftc-bankpay")) {
                val bankPayIntent = Intent()

                // If the bank app is installed, its payload goes to it for a result under request
                // code 1004. If that throws, the link is parsed as an intent URI and only its data
                // URI is opened.
                if (Utils.isPackageInstalled(activity, "com.kftc.bankpay.android")) {
                    if(url.startsWith("kftc-bankpay")) {
                        try {
                            // Throws if user_key or callbackparam1 is missing, which falls through
                            // to the generic launch below.
                            val bankPayUrl = parseBankPayUrl(url)
                            bankPayIntent.setAction(Intent.ACTION_VIEW)
                            bankPayIntent.setComponent(ComponentName("com.kftc.bankpay.android", "com.kftc.bankpay.android.activity.MainActivity"))
                            bankPayIntent.putExtra("requestInfo", bankPayUrl)
                            ActivityCompat.startActivityForResult(activity, bankPayIntent, 1004, null)
                            return true
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    val intent =  Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    val installIntent = Intent(Intent.ACTION_VIEW, Uri.parse(intent.dataString))
                    ContextCompat.startActivity(activity, installIntent, null)
                    return true
                } else {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + "com.kftc.bankpay.android")
                    )
                    ContextCompat.startActivity(activity , intent, null)
                    return true
                }
            } else if (url.startsWith("intent")) {
                // A URL that can't be parsed is swallowed, and the method ends in false.
                try {
                    val webIntent: Intent = parseWebIntent(url)

                    // An activity that accepts the browsable intent opens it directly.
                    if (webIntent.resolveActivity(activity.packageManager) != null) {
                        activity.startActivity(webIntent)
                        return true
                    }

                    // Otherwise the page's browser_fallback_url extra, when present, loads in this
                    // WebView.
                    val fallbackUrl = webIntent.getStringExtra("browser_fallback_url")
                    if (fallbackUrl != null) { // fallback url이 있는 경우
                        view?.loadUrl(fallbackUrl)
                        return true
                    }

                    // fallback
                    val intent =  Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)
                    )
                    // With neither, the raw URL goes out as a VIEW intent. If nothing handles it,
                    // the catch below opens the store page for the intent's package.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                    return true
                }catch (e: URISyntaxException) {

                }catch (e: ActivityNotFoundException) {
                    val packageName = Intent.parseUri(url, Intent.URI_INTENT_SCHEME).`package`
                    packageName?.let {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                        return true
                    }
                }
            } else {
                return handleExternalUrl(url)
            }
        }

        return false

    }
    
    /**
     * Stores the query's user_key and callbackparam1 in MainActivity, throwing if either is
     * absent. It then drops the 22-character prefix and URL-decodes the rest.
     */
    private fun parseBankPayUrl(url: String) : String {
        val uri = Uri.parse(url)
        MainActivity.currentUrl = uri.getQueryParameter("user_key")!!
        MainActivity.lastUrl = uri.getQueryParameter("callbackparam1")!!
        var bankPayurl = url.substring(22)
        bankPayurl = URLDecoder.decode(bankPayurl, "utf-8")
        return  bankPayurl
    }
    
    /**
     * Goes back one page only when history exists; otherwise the dialog just closes on the current
     * page.
     */
    private fun goBackDialogClick(view: WebView?, di: DialogInterface?, i: Int) {
        if (view!!.canGoBack()) {
            view.goBack()
            
        }
    }
    /**
     * Cancels the pending load that raised the certificate error.
     */
    private fun cancelDialogClick(handler: SslErrorHandler, di: DialogInterface, i: Int) {
        handler.cancel()
    }

    /**
     * The first handler returning true claims the link; false means no handler took it.
     */
    private fun dispatchScheme(view: WebView, url: String): Boolean {
        listCustomScheme.forEach {
            if (it.process(view, url)) return true
        }
        if (defaultSchemeAction.process(view, url)) return true

        return false
    }

    /**
     * Clears the explicit component and selector and adds the BROWSABLE category, so only
     * activities that accept browsable links can receive it. Throws URISyntaxException on a
     * malformed URI.
     */
    private fun parseWebIntent(url: String): Intent {
        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        return intent
    }
    
    /**
     * Returns true when it started, or tried to start, an outside app. It returns false for
     * anything else, such as ordinary web addresses, which WebView then loads itself.
     */
    fun handleExternalUrl(url: String): Boolean {
        if (url.startsWith("intent:")) {
            try {
                val intent = parseWebIntent(url)
                // An intent without a package throws here; the catch logs it and the method falls
                // through to return false.
                if (activity.packageManager.getLaunchIntentForPackage(intent.getPackage()!!) != null) {
                    ContextCompat.startActivity(activity, intent, null)
                } else {
                    // 구글 플레이스토어 설치 유도?
                    val intent2 = Intent(Intent.ACTION_VIEW)
                    intent2.data = Uri.parse("market://details?id=" + intent.getPackage()!!)
                    // 스토어없이 Open가능한 앱의 경우 (ex. Daum 앱)
                    try {
                        // With no launch intent for the package, the intent is still tried. Only
                        // if that throws does the store web page open, and only when something
                        // resolves it.
                        ContextCompat.startActivity(activity, intent, null)
                    } catch (e: Exception) {
                        val marketLaunch = Intent(Intent.ACTION_VIEW)
                        marketLaunch.data = Uri.parse("https://play.google.com/store/apps/details?id=" + intent.getPackage()!!)
                        val existPackage: ComponentName? = marketLaunch.resolveActivity( activity.packageManager )
                        if(existPackage != null) {
                            ContextCompat.startActivity(activity, marketLaunch, null)
                        }
                    }
                }
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }else if(url.startsWith("market:")) {
            try {
                // 앱 설치 링크로 연결일 경우
                val intent: Intent? = parseWebIntent(url)
                if (intent != null) {
                    ContextCompat.startActivity(activity, intent, null)
                }
                return true
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }else if (url.startsWith("tel:")) {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
            ContextCompat.startActivity(activity, intent, null)
            return true
        } else if (url.startsWith("mailto:")) {
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
            ContextCompat.startActivity(activity, intent, null)
            return true
        } else if (url.startsWith("daummaps:")) {
            // The map scheme is handed to whatever app claims it.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            ContextCompat.startActivity(activity, intent, null)
            return true
        }
        Logger.debug("checkUrl","url " + url)
        return false
    }
    
    
    
    /**
     * Splits on "&" and then "=", keeping only the text between the first and second "=". A pair
     * with no "=" maps to "". For "a=1&user_key=k&callbackparam1" it sets currentUrl to "k" and
     * lastUrl to "". A missing key also yields "". The input comes back unchanged.
     */
    fun storeParamsFromQuery(url: String): String {
        val params = url.split("&") // URL을 "&"로 분할
        val queryParams = mutableMapOf<String, String>() // 변수들을 저장할 맵 생성

        // 변수들을 맵에 저장
        for (param in params) {
            val keyValue = param.split("=") // "="로 키와 값을 분리
            queryParams[keyValue[0]] = keyValue.getOrElse(1) { "" }
        }

        MainActivity.currentUrl = queryParams["user_key"] ?: ""
        MainActivity.lastUrl = queryParams["callbackparam1"] ?: ""

        return url
    }
    
    /**
     * Pins the intent to Chrome when that browser resolves it; otherwise the system picks any VIEW
     * handler.
     */
    fun openInChrome(url: String) {
        val chromeIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        chromeIntent.setPackage("com.android.chrome")

        if (chromeIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(chromeIntent)
        } else {
            // Chrome이 설치되어 있지 않은 경우 기본 브라우저로 열기
            val defaultIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            activity.startActivity(defaultIntent)
        }
    }
    
    /**
     * Flushing writes cookies from memory to storage so the session outlives the process; the
     * callback runs only after that.
     */
    override fun onPageFinished(view: WebView, url: String) {
        AppLogger.log("page finished: $url")

        // Cookie 저장
        CookieManager.getInstance()?.flush()

        pageFinishedCallback?.invoke(view, url)
    }
  
    /**
     * Only with a network connection does it touch the shared toolbar, showing it for the
     * payment-gateway and listed shop addresses and hiding it for every other page. Offline, a
     * dialog appears unless the activity is finishing; its confirm button goes back one page, and
     * the load itself continues.
     */
    override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        Logger.debug("MyAppWebViewClient", "page started:$url")
        if (Utils.hasNetworkConnection(activity)) {
            if(MainActivity.toolbar != null) {
                if (url.contains("https://mobile.inicis.com")) {
                    MainActivity.toolbar?.visibility = View.VISIBLE
                } else if (url.contains("https://ksmobile.inicis.com")) {
                    MainActivity.toolbar?.visibility = View.VISIBLE
                } else if (url.contains("https://shop.example") || url.contains("http://brand-b.example/") || url.contains("https://m.brand-c.example") || url.contains("http://brand-d.example") ) {
                    MainActivity.toolbar?.visibility = View.VISIBLE
                } else {
                    MainActivity.toolbar?.visibility = View.GONE
                }
            }
        } else {

            if (activity.isFinishing() == false) {
                val dialog = androidx.appcompat.app.AlertDialog.Builder(
                    activity,
                    R.style.AppDialogTheme
                ) // 다이얼로그를 띄운다.
                dialog.setTitle(activity.getString(R.string.network_dialog_title))
                dialog.setMessage(activity.getString(R.string.network_dialog_message))
                dialog.setPositiveButton(
                    "확인"
                ) { di: DialogInterface?, i: Int -> goBackDialogClick(view, di, i) }
                dialog.show()
            }
        }
    }
    
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        // Only logs the HTTP status code before the default handling.
        Logger.debug("MyAppWebViewClient", "errorResponse " + errorResponse!!.getStatusCode())
        super.onReceivedHttpError(view, request, errorResponse)
    }

    /**
     * The dialog has only a cancel button, whose click cancels the load. Nothing here lets the
     * load proceed, and no dialog shows while the activity is finishing.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
        if (activity.isFinishing() == false) {
            val builder = AlertDialog.Builder(activity, R.style.AppDialogTheme)
            builder.setMessage(activity.getString(R.string.ssl_error_message))
            builder.setNegativeButton(
                activity.getString(R.string.cancel_label)) { di: DialogInterface, i: Int -> cancelDialogClick(handler, di, i) }
            builder.create().show()
        }
    }
}
