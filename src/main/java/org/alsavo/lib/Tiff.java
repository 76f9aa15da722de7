/*
 * Writes uncompressed, big-endian, single-strip TIFF images in three forms: 8-bit grayscale,
 * palette (4- or 8-bit indexes with a 16-bit-per-channel colormap) and 24-bit RGB. Callers load
 * pixels with setImage and, for palette output, a colormap with setColormap, then call one writer;
 * the resolution setters are optional. Each writer opens the shared file and writes the 8-byte
 * header and the tag count. It then writes one 12-byte directory entry per saveTag call through
 * the shared tag object, then a zero next-directory offset, the out-of-line values (ratios,
 * per-channel bit counts or colormap) and finally the pixel bytes. The offsets each writer
 * computes up front depend on this exact write order.
 */
package org.alsavo.lib;

import java.awt.Color;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Holds one image and its output settings between calls; the writers share the file, tag and tHdr
 * fields, so one instance should run one write at a time.
 */
public class Tiff{
////////////   Status codes for TIFF library   ////////////
final public static int TIFF_UNKNOWNTAG_WARN    = -2;
/**
 * The writers in this class return only TIFF_OK, TIFF_IO_ERROR and TIFF_INCONSISTENT_DATA; the
 * negative codes are warnings, kept apart from the positive error codes.
 */
final public static int TIFF_MULTIIMAGE_WARN    = -1;
final public static int TIFF_OK                 = 0;
final public static int TIFF_IO_ERROR           = 1;
final public static int TIFF_NOT_A_TIFF         = 2;
final public static int TIFF_NOT_SUPPORTED      = 3;
final public static int TIFF_FILE_CORRUPT       = 4;
final public static int TIFF_TAG_ERROR          = 5;
final public static int TIFF_INCONSISTENT_DATA  = 6;

////////////   Tag data types   ////////////
final public static int TAG_TYPE_BYTE          =  1; // unsigned 8-bit int
/**
 * These are the TIFF field type codes written into each directory entry; the writers here use only
 * SHORT, LONG and RATIONAL.
 */
final public static int TAG_TYPE_ASCII         =  2; // null terminated string
final public static int TAG_TYPE_SHORT         =  3; // unsigned 16-bit int
final public static int TAG_TYPE_LONG          =  4; // unsigned 32-bit int
final public static int TAG_TYPE_RATIONAL      =  5; // two 32-bit uints
final public static int TAG_TYPE_SBYTE         =  6; // signed 8-bit int
final public static int TAG_TYPE_UNDEFINED     =  7; // untyped 8-bit byte
final public static int TAG_TYPE_SSHORT        =  8; // signed 16-bit int
final public static int TAG_TYPE_SLONG         =  9; // signed 32-bit int
final public static int TAG_TYPE_SRATIONAL     = 10; // two signed 32-bit ints
final public static int TAG_TYPE_FLOAT         = 11; // 32-bit single float
final public static int TAG_TYPE_DOUBLE        = 12; // 64-bit double float

////////////   Compression   ////////////
final public static int COMPRESSION_NONE        = 1;
/**
 * The writers below always write COMPRESSION_NONE, so pixel bytes are stored as is.
 */
final public static int COMPRESSION_LZW         = 2;
final public static int COMPRESSION_PACKBITS    = 32773;

////////////   Colortypes   ////////////
final public static int TIFF_COLORTYPE_WHITE    = 0;
/**
 * These are TIFF PhotometricInterpretation values: writeGrayLevel writes 1, writeFullRGB writes
 * RGB and writePalette writes PALETTE.
 */
final public static int TIFF_COLORTYPE_BLACK    = 1;
final public static int TIFF_COLORTYPE_RGB      = 2;
final public static int TIFF_COLORTYPE_PALETTE  = 3;

////////////   Resolution unit tags   ////////////
final public static int TIFF_UNIT_NONE          = 1;
/**
 * These are ResolutionUnit values; the writers map the resolutionUnit text "inch" and "cm  " to
 * INCH and CM, and any other text to NONE.
 */
final public static int TIFF_UNIT_INCH          = 2;
final public static int TIFF_UNIT_CM            = 3;

////////////   Sizes of elements in tiff file   ////////////
final public static int HDR_SIZE       = 8;
/**
 * Byte sizes used in offset arithmetic: an 8-byte header, 12-byte directory entries and 8-byte
 * rationals made of two 4-byte parts.
 */
final public static int TAG_SIZE       = 12;
final public static int SHORT_SIZE     = 2;
final public static int RATIO_SIZE     = 8;

//class variables
RandomAccessFile       file;
/**
 * Image size in pixels, set by setImage; the writers read width*height values from data in
 * row-major order.
 */
int                    width;
int                    height;
/**
 * Bits per index sample. setBitsPerSample sets it to 8 or 4, writePalette recomputes it from
 * numColors, and the grayscale and palette writers write it as BitsPerSample.
 */
short                  depth;
short                  samplesPerPixel;
short                  compression;
short                  colortype;
StringBuffer           description;
Ratio                  xResolution;
Ratio                  yResolution;
/**
 * Compared as exact text against "inch" and "cm  " (padded to four characters); the constructor
 * default selects centimetres.
 */
StringBuffer           resolutionUnit;
/**
 * Colormap entry count; writePalette requires it to be a power of two so that 3<<depth equals
 * 3*numColors.
 */
int                    numColors;
short                  bigendian; 
/**
 * Palette entries indexed by the values in data; writePalette reads one Color for each index below
 * numColors.
 */
Color[]                color;
/**
 * Holds a gray level or palette index in its low bits, or 0xRRGGBB for writeFullRGB.
 */
int[]                  data;

//file format specifics
TiffInfo         tinf;
/**
 * Reused directory entry: each writer fills its four fields and then calls saveTag once per tag.
 */
TiffTag          tag;
TiffHdr          tHdr;

/**
 * Header fields as written: the byte-order mark, magic number 42 and the first directory offset,
 * which every writer sets to 8 so the directory directly follows the header.
 */
public class TiffHdr{
    String endian;
    int magic;
    long ifdOffset;
}

/**
 * One directory entry; values holds either the value itself or the file offset of values that do
 * not fit in four bytes.
 */
public class TiffTag{
    int tag;
    int type;
    long numVals;
    long values;
}

/**
 * Unsigned rational written as two 4-byte words, numerator first.
 */
public class Ratio{
  long numerator;
  long denominator;
}

public class TiffInfo{
    short  isInitialized; // Boolean
    short  numStrips;     // Total number of strips
    long  []stripOffsets;  // array of strip offsets
    long  []stripByteCounts;   // array of strip byte counts
    long     rowsPerStrip; // rows in each strip
};

/**
 * Bytes per value indexed by tag type code 1 to 5 (BYTE, ASCII, SHORT, LONG, RATIONAL); index 0 is
 * a placeholder.
 */
short type_size[] = {0,1,1,2,4,8};

//constructor
public Tiff(){
    // The defaults give 1/1 resolution on both axes, 8-bit samples and centimetre units, so a
    // writer can run with nothing more than setImage (plus a colormap for palette output).
    xResolution = new Ratio();
    xResolution.numerator = 1L;
    xResolution.denominator=1L;
    yResolution = new Ratio();
    yResolution.numerator = 1L;
    yResolution.denominator=1L;
    depth = 8;
    resolutionUnit = new StringBuffer("cm  ");
}

public void setImage(int[] pixels, int width, int height){
  this.width = width;
  this.height = height;
  // The array is reallocated only when its length changes, and every element is copied, so later
  // edits to pixels do not reach data; the writers read width*height entries.
  if(data == null || data.length != pixels.length)
    data = new int[pixels.length];
  System.arraycopy(pixels,0,data,0,data.length);
}

public void setColormap(Color[] colors){
  // The array is cloned so the caller may reuse its own array; the Color objects themselves are
  // shared.
  color = colors.clone();
  numColors = color.length;
  this.setBitsPerSample();
}

public void setColormap(String type, int size){
  // Only the type "gray" (in any letter case) builds entries; for any other type the existing
  // color array stays while numColors still becomes size.
  if(type.toLowerCase().equals("gray")){
    color = new Color[size];
    // Entry k gets intensity k/(size-1) on all three channels; for example, size 16 steps by 1/15
    // from black at k=0 to white at k=15.
    float step = 1.0F/(size-1);
    for(int k=0;k<size;k++){
      float value = k*step;
      color[k] = new Color(value,value,value);
    }
  }
  this.numColors = size;
  this.setBitsPerSample();
}

private void setBitsPerSample(){
  // More than 16 colors need a full byte per index, while 16 or fewer fit in a nibble; for
  // example, 256 colors give 8 and 16 colors give 4.
  if(this.numColors>16){
    this.depth = 8;
  }
  else{
    this.depth = 4;
  }
}

/**
 * The numerator and denominator are written later as 4-byte words, so only their low 32 bits reach
 * the file.
 */
public void setXResolution(long numerator, long denominator){
  xResolution.numerator = numerator;
  xResolution.denominator = denominator;
}

public void setYResolution(long numerator, long denominator){
  yResolution.numerator = numerator;
  yResolution.denominator = denominator;
}

public int writeGrayLevel(String filename, int numLevels){
  //number of gray levels
  if(numLevels != 256){
    System.out.println("Warning: only 256 gray levels supported.");
    this.numColors = 256;
  }
  else
    this.numColors = numLevels;
  setBitsPerSample();
  int status = 0;
  // Must equal the number of saveTag calls below, because every offset after the directory is
  // computed from it.
  short numTags = 11;

  // The header (8 bytes), the tag count (2), 11 entries of 12 bytes and a 4-byte next offset end
  // at 146. So ratio1Offset is 146, ratio2Offset is 154 and the pixels start at dataOffset 162.
  tHdr = new TiffHdr();
  tHdr.endian = "MM";
  tHdr.magic = 42;
  tHdr.ifdOffset = 8;

  //beginning of tags
  long tagOffset = tHdr.ifdOffset+2;
  //beginning of first XResolution ratio (2 4 byte ints)
  long ratio1Offset = tagOffset + 4 + numTags*TAG_SIZE;
  //beginning of second ratio (yResolution)
  long ratio2Offset = ratio1Offset+8;
  //beginnning of grayscale array
  long dataOffset = ratio2Offset+8;
  //total npixels=ndata 
  long imsize = width*height;
  // writeChar writes two bytes high byte first, which matches the "MM" byte order; fwriteLong
  // likewise writes 4-byte values big-endian.
  try{
    file = new RandomAccessFile(filename,"rw");
    file.writeBytes(tHdr.endian);
    file.writeChar(tHdr.magic);
    fwriteLong(tHdr.ifdOffset);
    file.writeChar(numTags);
  }
  catch(IOException e){
    System.out.println("IOException at file creation: "+e.toString());
    return TIFF_IO_ERROR;
  }

  if(tag==null)
    tag = new TiffTag();

  //write tags
  tag.tag = 256;
  tag.type = 4;
  tag.numVals = 1;
  tag.values = width;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);
  
  tag.tag = 257;
  tag.type = 4;
  tag.numVals = 1;
  tag.values = height;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);
  
  tag.tag = 258;
  tag.type = 3;
  tag.numVals = 1;
  tag.values = this.depth;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);
 
  tag.tag = 259;
  tag.type = 3;
  tag.numVals = 1;
  tag.values = COMPRESSION_NONE;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);

  tag.tag = 262;
  tag.type = 3;
  tag.numVals = 1;
  // Photometric value 1 means zero is black and 255 is white.
  tag.values = 1;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);

  tag.tag = 273;
  tag.type = 4;
  tag.numVals = 1;
  tag.values = dataOffset;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);

  // RowsPerStrip equals height, so the whole image is a single strip of imsize bytes at
  // dataOffset.
  tag.tag = 278;
  tag.type = 4;
  tag.numVals = 1;
  tag.values = height;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);

  tag.tag = 279;
  tag.type = 4;
  tag.numVals = 1;
  tag.values = imsize;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);

  // A rational needs 8 bytes and cannot fit the 4-byte value field, so the entry holds the offset
  // of the ratio written after the directory.
  tag.tag = 282;
  tag.type = 5;
  tag.numVals = 1;
  tag.values = ratio1Offset;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);

  tag.tag = 283;
  tag.type = 5;
  tag.numVals = 1;
  tag.values = ratio2Offset;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);

  tag.tag = 296;
  tag.type = 3;
  tag.numVals = 1;
  if(resolutionUnit.toString().equals("inch"))
    tag.values = TIFF_UNIT_INCH;
  else if(resolutionUnit.toString().equals("cm  "))
    tag.values = TIFF_UNIT_CM;
  else 
    tag.values = TIFF_UNIT_NONE;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);

  //write nextIFDOffset
  fwriteLong(0);
  //Write ratio fields
  fwriteLong(xResolution.numerator);
  fwriteLong(xResolution.denominator);
  fwriteLong(yResolution.numerator);
  fwriteLong(yResolution.denominator);
  //write actual data
  try{
    // writeByte keeps only the low 8 bits, so a stored value of 300 lands in the file as 44.
    for(int k=0;k<imsize;k++){
      //write least significant byte only
      file.writeByte(data[k]);
    }
    file.close();
  }
  catch(IOException e){
    System.out.println("IOException while writing data: "+e.toString());
    // The file is also closed on failure, and any error from that close is ignored so
    // TIFF_IO_ERROR is still returned.
    try{ file.close(); } catch(IOException ce){ }
    return TIFF_IO_ERROR;
  }
  return status;
}

public int writePalette(String filename){
  int status = 0;
  short numTags = 12;
  tHdr = new TiffHdr();
  tHdr.endian = "MM";
  tHdr.magic = 42;
  tHdr.ifdOffset = 8;
  // With 12 entries the directory ends at 8+2+144+4=158, putting the ratios at 158 and 166 and the
  // colormap at 174. The colormap holds 3*numColors 2-byte values, so for 16 colors the pixels
  // start at 174+96=270.
  long tagOffset=tHdr.ifdOffset+2;
  long ratio1Offset = tagOffset + 4 + numTags*TAG_SIZE;
  long ratio2Offset = ratio1Offset+8;
  long cmapOffset = ratio2Offset + 8;
  long dataOffset = cmapOffset + 6*numColors; 
  long imsize = width*height;
  // This replaces the depth from setBitsPerSample with ceil(log2(numColors)); for example, 16
  // colors give 4 and 256 give 8.
  this.depth = (short) Math.ceil((Math.log(this.numColors)/Math.log(2)));
  int cmsize = (3<<this.depth);

  // For example, 16 colors give 48 == 48 and pass. 10 colors give depth 4 and 48 != 30, so the
  // method returns before any file is created.
  if(cmsize != 3*numColors){
    System.out.print("colormap size mismatch...");
    return TIFF_INCONSISTENT_DATA;
  }

  //assemble colormap array
  int[] cmap = new int[cmsize];
  // The colormap lists all reds, then all greens, then all blues as 16-bit values; multiplying
  // each 8-bit component by 256 maps 255 to 65280.
  for(int k=0;k<this.numColors;k++){
    cmap[k] = color[k].getRed()*256;
    cmap[this.numColors+k] = color[k].getGreen()*256;
    cmap[2*this.numColors+k] = color[k].getBlue()*256;
  }

  try{
    //Create file
    file = new RandomAccessFile(filename,"rw");
    //Write header information
    file.writeBytes(tHdr.endian);
    file.writeChar(tHdr.magic);
    fwriteLong(tHdr.ifdOffset);
    //Write number of tags
    file.writeChar(numTags);
  }
  catch(IOException e){
    System.out.println("IOException at file creation: "+e.toString());
    return TIFF_IO_ERROR;
  }

  if(tag==null)
    tag = new TiffTag();
  //Write tags
  tag.tag = 256;
  tag.type = 4;
  tag.numVals = 1;
  tag.values = this.width;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);
  tag.tag = 257;
  tag.type = 4;
  tag.numVals = 1;
  tag.values = this.height;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);
 
  tag.tag = 258;
  tag.type = 3;
  tag.numVals = 1;
  tag.values = this.depth;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);
  tag.tag = 259;
  tag.type = 3;
  tag.numVals = 1;
  tag.values = COMPRESSION_NONE;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);
  tag.tag = 262;
  tag.type = 3;
  tag.numVals = 1;
  tag.values = TIFF_COLORTYPE_PALETTE;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);

  //offset of image data
  tag.tag = 273;
  tag.type = 4;
  tag.numVals = 1;
  tag.values = dataOffset;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);

  tag.tag = 278;
  tag.type = 4;
  tag.numVals = 1;
  tag.values = this.height;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);
  tag.tag = 279;
  tag.type = 4;
  tag.numVals = 1;
  // With 4-bit pixels each row takes (width+1)/2 bytes, so width 5 and height 2 give 3*2=6 bytes;
  // at depth 8 it is one byte per pixel.
  tag.values = (this.depth==4) ? ((this.width+1)/2)*(long)this.height : imsize;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);
  tag.tag = 282;
  tag.type = 5;
  tag.numVals = 1;
  tag.values = ratio1Offset;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);
  tag.tag = 283;
  tag.type = 5;
  tag.numVals = 1;
  tag.values = ratio2Offset;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);
  tag.tag = 296; 
  tag.type = 3; 
  tag.numVals = 1; 
  if(resolutionUnit.toString().equals("inch"))
    tag.values = 2;
  else if(resolutionUnit.toString().equals("cm  "))
    tag.values = 3;
  else 
    tag.values = 1;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);
  // numVals is the full 3*numColors count of shorts; because that is more than one value, saveTag
  // writes cmapOffset as a 4-byte offset.
  tag.tag = 320;
  tag.type = 3;
  tag.numVals = cmsize;
  tag.values = cmapOffset;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);

  //write nextIFDOffset
  fwriteLong(0);
  fwriteLong(xResolution.numerator);
  fwriteLong(xResolution.denominator);
  fwriteLong(yResolution.numerator);
  fwriteLong(yResolution.denominator);
  //write out colormap
  try{
    // The colormap follows the ratios directly, matching cmapOffset, and each entry takes two
    // bytes.
    for(int k=0;k<cmsize;k++){
      file.writeChar(cmap[k]);
    }
    //write image data
    if(this.depth==4){
      // Two pixels per byte, first pixel in the high nibble; each row starts on a new byte.
      for(int r=0;r<this.height;r++){
        // c steps by 2, and for an odd width the last byte of each row gets a zero low nibble,
        // matching the (width+1)/2 row size.
        for(int c=0;c<this.width;c+=2){
          // Masking with 0xf keeps only the index bits; for example, indexes 3 and 10 pack to the
          // byte 0x3A.
          int hi = data[r*this.width+c]&0xf;
          int lo = (c+1<this.width) ? (data[r*this.width+c+1]&0xf) : 0;
          file.writeByte((hi<<4)|lo);
        }
      }
    }
    else
    for(int k=0;k<imsize;k++){
      // At depth 8 each index takes one byte, written from its low 8 bits.
      file.writeByte(data[k]);
    }
    file.close();
  }
  catch(IOException e){
    System.out.println("IOException while writing data: "+e.toString());
    try{ file.close(); } catch(IOException ce){ }
    return TIFF_IO_ERROR;
  }
  return status;
}

public int writeFullRGB(String filename){
  int status = 0;
  short numTags = 12;
  tHdr = new TiffHdr();
  tHdr.endian = "MM";
  tHdr.magic = 42;
  tHdr.ifdOffset = 8;
  long tagOffset=tHdr.ifdOffset+2;
  // BitsPerSample needs three shorts (6 bytes), too many for the entry, so they go first after the
  // directory at 8+2+144+4=158. The ratios follow at 164 and 172, and the pixels at 180.
  long bitsPerSampleOffset = tagOffset + TAG_SIZE*numTags + 4;
  long ratio1Offset = bitsPerSampleOffset + 6;
  long ratio2Offset = ratio1Offset+8;
  long dataOffset = ratio2Offset + 8;
  long imsize = width*height;
  
  try{
    //Create file
    file = new RandomAccessFile(filename,"rw");
    //Write header
    file.writeBytes(tHdr.endian);
    file.writeChar(tHdr.magic);
    fwriteLong(tHdr.ifdOffset);
    //Write number of tags 
    file.writeChar(numTags);
  }
  catch(IOException e){
    System.out.println("IOException at file creation: "+e.toString());
    return TIFF_IO_ERROR;
  }

  //Write IFDs
  if(tag==null)
    tag = new TiffTag();

  tag.tag = 256;
  tag.type = 4;
  tag.numVals = 1;
  tag.values = width;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);

  tag.tag = 257;
  tag.type = 4;
  tag.numVals = 1;
  tag.values = this.height;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);

  tag.tag = 258;
  tag.type = 3;
  // With three values the entry stores bitsPerSampleOffset, and the 8, 8, 8 are written there
  // after the directory.
  tag.numVals = 3;
  tag.values = bitsPerSampleOffset;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);

  tag.tag = 259;
  tag.type = 3;
  tag.numVals = 1;
  tag.values = COMPRESSION_NONE;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);

  tag.tag = 262;
  tag.type = 3;
  tag.numVals = 1;
  tag.values = TIFF_COLORTYPE_RGB;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);

  tag.tag = 273;
  tag.type = 4;
  tag.numVals = 1;
  tag.values = dataOffset;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);

  tag.tag = 277;
  tag.type = 3;
  tag.numVals = 1;
  // SamplesPerPixel is 3, so every pixel is stored as three consecutive bytes.
  tag.values = 3;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);

  tag.tag = 278;
  tag.type = 4;
  tag.numVals = 1;
  tag.values = this.height;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);

  tag.tag = 279;
  tag.type = 4;
  tag.numVals = 1;
  // The strip holds three bytes per pixel; for example, a 10x10 image gives 300.
  tag.values = imsize*3;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);

  tag.tag = 282;
  tag.type = 5;
  tag.numVals = 1;
  tag.values = ratio1Offset;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);

  tag.tag = 283;
  tag.type = 5;
  tag.numVals = 1;
  tag.values = ratio2Offset;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);

  tag.tag = 296;
  tag.type = 3;
  tag.numVals = 1;
  if(resolutionUnit.toString().equals("inch"))
    tag.values = TIFF_UNIT_INCH;
  else if(resolutionUnit.toString().equals("cm  "))
    tag.values = TIFF_UNIT_CM;
  else 
    tag.values = TIFF_UNIT_NONE;
  if(!saveTag())
    System.out.println("Error writing tag "+tag.tag);

  //write next IFD Offset
  fwriteLong(0);
  //write bitsPerSample values
  for(int k=0;k<3;k++)
    fwriteShort(8);

  //write Ratios
  fwriteLong(xResolution.numerator);
  fwriteLong(xResolution.denominator);
  fwriteLong(yResolution.numerator);
  fwriteLong(yResolution.denominator);

  //write image data
  try{
    // Each value is read as 0xRRGGBB and written as red, green, blue; bits above 23 are dropped,
    // so 0xFF336699 gives 0x33, 0x66, 0x99.
    for(int k=0;k<imsize;k++){
      file.writeByte((data[k]&0xff0000)>>16);
      file.writeByte((data[k]&0xff00)>>8);
      file.writeByte(data[k]&0xff);
    }
    file.close();
  }
  catch(IOException e){
    System.out.println("IOException while writing data: "+e.toString());
    try{ file.close(); } catch(IOException ce){ }
    return TIFF_IO_ERROR;
  }
  return status;
}

/**
 * Writes one 12-byte entry at the current file position: tag and type as 2 bytes each, the count
 * as 4 and a 4-byte value field. The results are ANDed, so any failed write returns false, though
 * later writes are still attempted.
 */
private boolean saveTag(){
  boolean status = true;
  //write tag
  status &= fwriteShort(tag.tag);
  //write type
  status &= fwriteShort(tag.type);
  //write numVals
  status &= fwriteLong(tag.numVals);
  //write values
  switch(tag.type){
    case TAG_TYPE_SHORT:
        // A single SHORT is left-justified in the 4-byte field, with the value first and two zero
        // bytes after; several SHORTs do not fit, so values is written as their offset.
        if(tag.numVals==1){
          status &= fwriteShort((int)tag.values);
          status &= fwriteShort(0);
        }
        else{
          status &= fwriteLong(tag.values);
        }
      break;
    case TAG_TYPE_LONG:
      status &= fwriteLong(tag.values);
      break;
    // A RATIONAL never fits, so values is always an offset; the callers here pass only types 3, 4
    // and 5.
    case TAG_TYPE_RATIONAL:
      status &= fwriteLong(tag.values);
    default:
      break;
  }
  //catch any error in write operations
  return status;
}

/**
 * Writes the low 16 bits high byte first, so 42 becomes 0x00 0x2A; an IOException is reported as
 * false.
 */
private boolean fwriteShort(int v){
  try{
    file.writeChar(v);
    return true;
  }
  catch(IOException e){
    return false;
  }
}

/**
 * Writes the low 32 bits as two big-endian halves; for example, 0x12345678 gives 0x1234 and then
 * 0x5678.
 */
private boolean fwriteLong(long v){
  try{
    // The cast happens before the shift, so a value with bit 31 set shifts in sign bits. writeChar
    // keeps only the low 16 bits, which still hold the upper half.
    file.writeChar((int) (v&0xffff0000L)>>16);
    file.writeChar((int) (v&0xffff));
    return true;
  }
  catch(IOException e){
    return false;
  }
}

/**
 * Exchanges the two bytes; for example, 0x1234 becomes 0x3412.
 */
private short swap_short(short number){
  short lo, hi;
  lo = (short) ((number&0xff00)>>8);
  hi = (short) ((number&0x000000ff)<<8);
  return (short) (lo|hi);
}

/**
 * Reverses the four bytes of a value below 2^32; for example, 0x12345678 becomes 0x78563412.
 */
private long swap_long(long number){
  long b0,b1,b2,b3;
  b0 = (number&0xff000000)>>24;
  b1 = (number&0x00ff0000L)>>8;
  b2 = (number&0x0000ff00L)<<8;
  b3 = (number&0x000000ffL)<<24;
  return (b0|b1|b2|b3);
}

/**
 * Reverses the buffer's characters in place; the returned short is always 0.
 */
private short swap_string(StringBuffer label){
  label.reverse();
  return 0;
}

private int read_tag(long offset){
  int status=0;
  return status;
}

public int tiff_read(String filename){
  int status=0;
  return status;
}

}
