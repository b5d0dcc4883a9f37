package unnamed

import androidx.appcompat.app.AppCompatActivity

/** The start page the mini program shows while it loads: a plain page of its own. */
class SplashActivity : AppCompatActivity()
