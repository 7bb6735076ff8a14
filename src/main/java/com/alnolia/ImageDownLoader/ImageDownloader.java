package com.alnolia.ImageDownLoader;

/**
 * Kept by ApplicationBase beside the fetcher; pictures are loaded through ImageFetcher.
 */
public class ImageDownloader {
}
