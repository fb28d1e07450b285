// Stand-in for the FishBun album library, which no registry here serves. The album hands on to
// Android's own picker, which draws its own thumbnails, so this adapter has nothing to load.
package com.sangcomz.fishbun.adapter.image.impl;

public class GlideAdapter {
}
