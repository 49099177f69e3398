/*
 * Two callbacks that pass content between a sink and an AdditionalData holder.
 */
package SyviTra;

interface ByteSink
{
  void drain(AdditionalData data);

  void fill(AdditionalData data);
}
