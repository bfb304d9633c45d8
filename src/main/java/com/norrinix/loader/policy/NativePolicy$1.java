package com.norrinix.loader.policy;

/*synthetic*/ class NativePolicy$1 {
}
