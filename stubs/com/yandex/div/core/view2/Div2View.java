// Stand-in for Yandex DivKit's Div2View (can't be had here): the view factories only hand it on.
package com.yandex.div.core.view2;

public class Div2View {
}
