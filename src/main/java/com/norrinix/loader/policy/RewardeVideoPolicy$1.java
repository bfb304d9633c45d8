package com.norrinix.loader.policy;

/*synthetic*/ class RewardeVideoPolicy$1 {
}
