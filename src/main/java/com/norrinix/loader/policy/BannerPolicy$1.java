package com.norrinix.loader.policy;

/*synthetic*/ class BannerPolicy$1 {
}
