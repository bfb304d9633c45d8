package com.norrinix.loader.policy;

/*synthetic*/ class InterstitialPolicy$1 {
}
