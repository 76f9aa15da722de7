# Plain quality assessment of spectra, run by Rscript for the processing's quality step.
# In:  qualityInput, a CSV file: first line the ppm axis, then one line per voxel: its key and the
#      points of its absorption spectrum.
# Out: qscores, one score in [0, 1] per voxel, in the order of the lines: the signal-to-noise
#      ratio of the largest peak in 1.8-4.2 ppm (noise: standard deviation in 8.5-10.5 ppm)
#      mapped by 1 - exp(-SNR / 10).
d <- read.csv(qualityInput, header = FALSE, stringsAsFactors = FALSE)
ppm <- as.numeric(d[1, -1])
spectra <- as.matrix(d[-1, -1])
signal <- ppm >= 1.8 & ppm <= 4.2
noise <- ppm >= 8.5 & ppm <= 10.5
snr <- apply(spectra, 1, function(s) max(abs(s[signal])) / (sd(s[noise]) + 1e-12))
qscores <- 1 - exp(-snr / 10)
