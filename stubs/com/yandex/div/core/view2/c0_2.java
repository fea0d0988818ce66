// Stand-in for an obfuscated Yandex DivKit class (can't be had here): the view factories only
// hand it on.
package com.yandex.div.core.view2;

public class c0_2 {
}
